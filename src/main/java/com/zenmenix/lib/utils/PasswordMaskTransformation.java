package com.zenmenix.lib.utils;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows a password as dots.
 */
public class PasswordMaskTransformation extends PasswordTransformationMethod {
}
