/*
 * Declares an empty class with no members or behaviour.
 */
package com.lormefen.activity;

public class ShareActivity {
}
