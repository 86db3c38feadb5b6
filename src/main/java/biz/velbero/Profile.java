/*
 * Shows the stored phone ("us_phone") as plain text and the stored name in an editable field, both
 * "" when unset. Save passes the field's text and this activity to AppController.saveName and
 * finishes only when that returns true, so a rejected name keeps the screen open. The toolbar's up
 * arrow finishes without saving.
 */
package biz.velbero;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the stored phone and lets the user edit and store the name; Menu shows it on return.
 */
public class Profile extends AppCompatActivity {

    TextView phoneText;
    EditText nameField;
    TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Profile");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phoneText = findViewById(R.id.ph);
        nameField = findViewById(R.id.name);
        saveButton = findViewById(R.id.save);
        phoneText.setText(AppController.getInstance().prefs.getString("us_phone", ""));
        nameField.setText(AppController.getInstance().prefs.getString("name", ""));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is trimmed or checked before this call; the text goes as typed.
                if (AppController.getInstance().saveName(nameField.getText().toString(), Profile.this)) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
