/* Stand-in for the color picker library (not served by the registry): a small working picker of hues in a list dialog. */
package com.flask.colorpicker;

public class ColorPickerView {
    /** Only names the wheel's style; the stand-in always offers a list of hues. */
    public enum WHEEL_TYPE { FLOWER }
}
