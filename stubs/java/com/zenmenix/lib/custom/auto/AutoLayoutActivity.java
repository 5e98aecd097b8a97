// Stand-in for the AutoLayout library (com.zhy:autolayout, not served by Maven Central), copied into
// the package the code imports. The layouts here are sized in dp, so only the called members remain.
package com.zenmenix.lib.custom.auto;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the screens. The layouts are sized in dp, so no view needs rewriting; sizes the
 * code gives in design pixels go through AutoSizeUtils.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
