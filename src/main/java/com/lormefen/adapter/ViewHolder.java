/*
 * Package-private holder for one image view and one text view.
 */
package com.lormefen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView imageView;
    TextView textView;
}
