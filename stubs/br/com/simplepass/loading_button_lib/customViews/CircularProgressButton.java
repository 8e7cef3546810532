// Stand-in for the loading-button library's CircularProgressButton (not served here): the button
// view the sponsor layout and its binding use, a plain AppCompatButton.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CircularProgressButton extends AppCompatButton {

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
