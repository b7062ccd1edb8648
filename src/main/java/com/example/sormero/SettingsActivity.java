/*
 * Shows the Settings values in six editable fields and writes edits back when the save menu item
 * is chosen. onCreate loads stored values, fills the fields through setEditTexts, and wires a
 * button that restores defaults and refills the fields. Per-field flags gate which fields saveData
 * applies; they start true and the click listeners only set them true, so every field that holds
 * a valid int is applied on save. Settings is static, so changes made here are seen everywhere in
 * the process.
 */
package com.example.sormero;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    /*********************************************/
    /*            OTHER VARIABLES                */
    /********************************************/

    Button defaultBtn;
    /**
     * Each flag guards one field in saveData, and all of them start out true.
     */
    boolean minThreshBool=true,maxThreshBool= true,timeThreshBool = true,sTimeOutBool = true,sDurationBool=true,sCountBool=true;

    /*********************************************/
    /*            ONCREATE                       */
    /********************************************/

    /*
        this method will ensure the settings
        editor text is consistent with the settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_view);

        // The action bar can be null under some themes, hence the check before enabling the up
        // arrow.
        ActionBar ab= getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Settings reads this context; after the process is restarted on this screen, MainActivity
        // has not yet set it.
        MainActivity.contextOfApplication = getApplicationContext();
        //init each text item and the default button from the settings values.
        Settings.loadData();
        // Must follow loadData so the fields show stored values rather than the initial defaults;
        // it also assigns the EditText fields that saveData reads.
        setEditTexts();

        defaultBtn = findViewById(R.id.DefaultBtn);
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // setDefaultValue already persists the defaults, so no separate save is needed;
                // refilling the fields afterwards replaces any unsaved text in them.
                Settings.setDefaultValue();
                setEditTexts();
            }
        });

    }
    /*********************************************/
    /*            EDIT TEXTS                     */
    /********************************************/
    EditText     minThreshold;
    /**
     * These references are assigned only in setEditTexts, so saveData depends on it having run
     * first.
     */
    EditText     maxThreshold;
    EditText     timeThreshold;
    EditText     sTimeOut;
    EditText     sDuration;
    EditText     sCount;

    /**
     * Looks up each view, shows its current Settings value as decimal text and attaches a click
     * listener. Calling it again after a reset only overwrites the text and replaces the
     * listeners.
     */
    public void setEditTexts(){
        minThreshold = findViewById(R.id.editMinThreshold);
        minThreshold.setText(Integer.toString(Settings.getMinThreshold()));
        maxThreshold = findViewById(R.id.editMaxThreshold);
        maxThreshold.setText(Integer.toString(Settings.getMaxThreshold()));
        minThreshold.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //we know should no longer be default
                minThreshBool = true;
            }
        });
        maxThreshold.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //we know should no longer be default
                maxThreshBool = true;
            }
        });
        timeThreshold = findViewById(R.id.timeThreshold);
        timeThreshold.setText(Integer.toString(Settings.gettThreshold()));
        sTimeOut = findViewById(R.id.SHAKE_TIMEOUT);
        sTimeOut.setText(Integer.toString(Settings.getsTimeOut()));
        timeThreshold.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //we know should no longer be default
                timeThreshBool = true;
            }
        });
        sTimeOut.setOnClickListener(new View.OnClickListener(){
           @Override
            public void onClick(View v){
               //we know should no longer be default
               sTimeOutBool = true;
           }
        });
        sDuration = findViewById(R.id.SHAKE_DURATION);
        sDuration.setText(Integer.toString(Settings.getsDuration()));
        sCount = findViewById(R.id.SHAKE_COUNT);
        sCount.setText(Integer.toString(Settings.getsCount()));
        sDuration.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //we know should no longer be default
                sDurationBool = true;
            }
        });
        sCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //we know should no longer be default
                sCountBool = true;
            }
        });
    }
    /*********************************************/
    /*  CREATE_OPTION_MENU & ON_OPTION(ITEM)_   */
    /*     SELECTED                              */
    /********************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settingsmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving does not consume the event: control still passes to the superclass, which handles
        // other items such as the up arrow, and its result is returned.
        if (item.getItemId() == R.id.menuSaveBtn) {
            saveData();
        }
        return super.onOptionsItemSelected(item);
    }
    /*********************************************/
    /*        SAVE DATA                          */
    /*                                          */
    /********************************************/
    public void saveData(){
        // An empty field, or text that is not a valid int, leaves its setting unchanged. For
        // example, "45" in the timeout field gives setsTimeOut(45), while "" keeps the old value.
        if(minThreshBool & isInt(minThreshold.getText().toString())){
            Settings.setMinThreshold(Integer.parseInt(minThreshold.getText().toString()));
        }
        if(maxThreshBool & isInt(maxThreshold.getText().toString())){
            Settings.setMaxThreshold(Integer.parseInt(maxThreshold.getText().toString()));
        }
        if(timeThreshBool & isInt(timeThreshold.getText().toString())){
            Settings.settThreshold(Integer.parseInt(timeThreshold.getText().toString()));
        }
        if(sTimeOutBool & isInt(sTimeOut.getText().toString())){
            Settings.setsTimeOut(Integer.parseInt(sTimeOut.getText().toString()));
        }
        if(sDurationBool & isInt(sDuration.getText().toString())){
            Settings.setsDuration(Integer.parseInt(sDuration.getText().toString()));
        }
        if(sCountBool& isInt(sCount.getText().toString())){
            Settings.setsCount(Integer.parseInt(sCount.getText().toString()));
        }
        // The six stored keys are written only after every field has been copied; fThreshold has
        // no field on this screen.
        Settings.saveTOSharedPreferences();
    }

    /**
     * True when parseInt accepts the text; "" and numbers too large for an int give false.
     */
    private static boolean isInt(String text){
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
