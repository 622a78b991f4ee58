/*
 * Declares an empty class with no fields or methods.
 */
package com.lormefen.net;

public class Login {
}
