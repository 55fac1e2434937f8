/*
 * Declares an activity with no members, so it sets no layout and adds no behaviour.
 */
package com.tallatro.quickmock.utilsactivity;

import androidx.appcompat.app.AppCompatActivity;

public class FenbeiActivity extends AppCompatActivity {
}
