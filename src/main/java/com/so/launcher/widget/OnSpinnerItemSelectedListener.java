/*
 * Callback that receives the SpinnerItem the user picked.
 */
package com.so.launcher.widget;

public interface OnSpinnerItemSelectedListener {

    public abstract void onItemSelected(SpinnerItem spinneritem);
}
