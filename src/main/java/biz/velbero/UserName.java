/*
 * Fills the name field from the stored "name" ("" if unset). Continue passes its text to
 * AppController.saveName and, only on true, starts Navigation and finishes, so Back from
 * Navigation does not return here.
 */
package biz.velbero;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks a newly signed-in user for the name, prefilled from the stored "name", stores it and opens
 * Navigation.
 */
public class UserName extends AppCompatActivity {

    EditText nameField;
    TextView continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        nameField = findViewById(R.id.name);
        continueButton = findViewById(R.id.next);
        nameField.setText(AppController.getInstance().prefs.getString("name", ""));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On false nothing happens here, and the user stays on this screen to change the
                // name.
                if (AppController.getInstance().saveName(nameField.getText().toString(), UserName.this)) {
                    startActivity(new Intent(UserName.this, Navigation.class));
                    finish();
                }
            }
        });
    }
}
