/* Stand-in for the color picker library (not served by the registry): a small working picker of hues in a list dialog. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
