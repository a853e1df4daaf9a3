/*
 * Lets the user show or hide each card of the search screen. The "list" extra holds entries of the
 * form "index" or "index|GONE", where index is a position in R.array.search_card_names. Each
 * checkbox rewrites its own entry in place, and Done saves the list as "v1", "v2" and so on in the
 * "card" preferences, then returns it as the result.
 */
package com.example.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows or hides each card of the search screen (list entries "index" or "index|GONE"). Done stores
 * the list as "card" v1..v5, which the search screen reads at start, and hands it back.
 */
public class CardManager extends AppCompatActivity {
    ArrayList<String> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cards = getIntent().getStringArrayListExtra("list");
        String[] names = getResources().getStringArray(R.array.search_card_names);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < cards.size(); i++) {
            final int position = i;
            // split takes a regex, so the bar is escaped: "3|GONE" gives "3".
            final String index = cards.get(i).split("\\|")[0];
            CheckBox box = new CheckBox(this);
            box.setText(names[Integer.parseInt(index)]);
            box.setChecked(!cards.get(i).endsWith("|GONE"));
            // The position captured here keeps the list's order. Unchecking "3" stores "3|GONE",
            // and checking it again restores "3".
            box.setOnCheckedChangeListener((b, checked) -> cards.set(position, checked ? index : index + "|GONE"));
            layout.addView(box);
        }
        Button done = new Button(this);
        done.setText(R.string.search_cards_done);
        done.setOnClickListener(v -> save());
        layout.addView(done);
        setContentView(layout);
    }

    private void save() {
        SharedPreferences.Editor editor = getSharedPreferences("card", MODE_PRIVATE).edit();
        for (int i = 0; i < cards.size(); i++) {
            // The keys start at 1, so entry 0 is stored as "v1".
            editor.putString("v" + (i + 1), cards.get(i));
        }
        editor.apply();
        // The list is also returned in the result, so the caller does not need to wait for apply()
        // or read the preferences again.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", cards));
        finish();
    }
}
