/*
 * Picks the temperature unit. The screen opens with the current code in the "TemperatureResult"
 * extra, 1 for the centigrade row and 2 for the fahrenheit row, with 1 as the default. It checks
 * and highlights that row. A tap on either row marks it, returns its code in the same extra with
 * RESULT_OK, sends a statistics event, and closes. Cancel closes without setting a result, so the
 * caller gets the activity default of RESULT_CANCELED.
 */
package com.gallavan.cleaner.master.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;

public class TemperatureSettingActivity extends Activity implements View.OnClickListener{

    private Button cancel;
    private CheckBox centigradeCheckBox, fahrenheitCheckBox;
    private TextView centigradeTextView, fahrenheitTextView;
    private LinearLayout centigradeLayout, fahrenheitLayout;
    private int mainTextColor;
    private int miniTextColor;
    /**
     * -1 means no row has been tapped; only onClick sets it, to 1 or 2.
     */
    private int choseUnit = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.gallavan.cleaner.master.R.layout.activity_temperature_setting);
        cancel = (Button) findViewById(com.gallavan.cleaner.master.R.id.cancel);
        centigradeCheckBox = (CheckBox) findViewById(com.gallavan.cleaner.master.R.id.check_centigrade);
        fahrenheitCheckBox = (CheckBox) findViewById(com.gallavan.cleaner.master.R.id.check_fahrenheit);
        centigradeTextView = (TextView) findViewById(com.gallavan.cleaner.master.R.id.text_centigrade);
        fahrenheitTextView = (TextView) findViewById(com.gallavan.cleaner.master.R.id.text_fahrenheit);
        centigradeLayout = (LinearLayout) findViewById(com.gallavan.cleaner.master.R.id.linear_centigrade);
        fahrenheitLayout = (LinearLayout) findViewById(com.gallavan.cleaner.master.R.id.linear_fahrenheit);

        cancel.setOnClickListener(this);
        centigradeLayout.setOnClickListener(this);
        fahrenheitLayout.setOnClickListener(this);

        // Resolved once: mainTextColor marks the chosen unit's label and miniTextColor the other.
        mainTextColor = getResources().getColor(com.gallavan.cleaner.master.R.color.main_text_color2);
        miniTextColor = getResources().getColor(com.gallavan.cleaner.master.R.color.mini_text_color2);

        initUnit();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by equality, so only these exact bound instances match.
        if (v.equals(cancel)){
            finish();
        }else if (v.equals(centigradeLayout)){
            choseUnit = 1;

            centigradeCheckBox.setChecked(true);
            fahrenheitCheckBox.setChecked(false);
            centigradeTextView.setTextColor(mainTextColor);
            fahrenheitTextView.setTextColor(miniTextColor);

            saveResultAndFinish(choseUnit);
        }else if (v.equals(fahrenheitLayout)){
            choseUnit = 2;

            centigradeCheckBox.setChecked(false);
            fahrenheitCheckBox.setChecked(true);
            centigradeTextView.setTextColor(miniTextColor);
            fahrenheitTextView.setTextColor(mainTextColor);

            saveResultAndFinish(choseUnit);
        }
    }

    private void saveResultAndFinish(int result){
        // RESULT_OK and the statistics event happen only once a unit is chosen. Any code other
        // than 1 logs the fahrenheit event.
        if (choseUnit != -1) {
            Intent intent = new Intent();
            intent.putExtra("TemperatureResult", choseUnit);
            setResult(RESULT_OK, intent);

            if (choseUnit == 1){
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("set_cent_cli"));
            } else {
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("set_fah_cli"));
            }
        }

        finish();
    }

    private void initUnit() {
        Intent intent = getIntent();
        // A missing extra means 1. A value other than 1 or 2 leaves both boxes and labels as the
        // layout defines them.
        int oldUnit = intent.getIntExtra("TemperatureResult", 1);
        switch (oldUnit){
            case 1:
                centigradeCheckBox.setChecked(true);
                fahrenheitCheckBox.setChecked(false);
                centigradeTextView.setTextColor(mainTextColor);
                fahrenheitTextView.setTextColor(miniTextColor);
                break;
            case 2:
                centigradeCheckBox.setChecked(false);
                fahrenheitCheckBox.setChecked(true);
                centigradeTextView.setTextColor(miniTextColor);
                fahrenheitTextView.setTextColor(mainTextColor);
                break;
        }
    }
}
