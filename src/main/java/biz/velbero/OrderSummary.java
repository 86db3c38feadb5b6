/*
 * Screen whose onCreate only inflates activity_order_summary, with no further behaviour.
 */
package biz.velbero;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OrderSummary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
    }
}
