/*
 * Shows a tip screen whose message arrives as an HTML string in the "temperature_key" intent
 * extra; the centre button closes the screen.
 */
package com.gallavan.cleaner.master.activity.temperature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;

public class HightTemperatureTipActivity extends Activity implements View.OnClickListener{

    private Button centerButton;
    private TextView tipTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hight_temperature_tip);
        initViews();
    }


    @Override
    public void onClick(View view) {
        // Only btn_center has this activity as its listener, so any other id falls through without
        // effect.
        int id = view.getId();
        if (id == R.id.btn_center) {
            finish();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; called
     * earlier, both lookups would return null and setOnClickListener would throw.
     */
    private void initViews() {
        centerButton = (Button) findViewById(R.id.btn_center);
        tipTextView = (TextView) findViewById(R.id.hight_temperature_tip_id);
        centerButton.setOnClickListener(this);
        Intent intent = getIntent();
        String temperature = intent.getStringExtra("temperature_key");
        // A missing or empty extra keeps the layout's own text; otherwise the markup is parsed so
        // tags such as bold render as styled spans.
        if (!TextUtils.isEmpty(temperature)) {
            Spanned spanned = Html.fromHtml(temperature);
            tipTextView.setText(spanned);
        }

    }
}
