/*
 * Lets the user set a high temperature limit and high and low pressure limits with three seek
 * bars, and switch the units they are shown in, all kept in the iTPMS.dat preferences. The limits
 * are held as whole numbers in ℃ and psi, and only updateCustom converts them for display. Unit
 * choices are written at once on each button press; the limits are written in onPause. onCreate
 * loads the preferences and wires the listeners, then updateStandard pushes the fields into the
 * bars, whose listeners copy the progress back into the fields and call updateCustom to redraw the
 * text.
 */
package lorveTor.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Date;

public class limit extends Activity{

	// Debugging
    private static final String TAG = "Limits";
    private static final boolean D = false;
    
    /**
     * These keys are used both for SharedPreferences and for the instance-state Bundle, so one
     * name reaches the same limit in either store.
     */
    private static final String PressureHigh = "Pressure_High_Limit";
    private static final String PressureLow = "Pressure_Low_Limit";
    private static final String TemperatureHigh = "Temperature_High_Limit";
    
    private SeekBar TUSeekBar, PUSeekBar, PDSeekBar;
    private TextView TUTextView, PUTextView, PDTextView, TempUnitShow, PressUnitShow;
    
    private Button sendButton;
    DecimalFormat weightFormat = new DecimalFormat( "#.##" );
    
    private SharedPreferences settings;	// Values are stored in SharedPreferences: iTPMS.dat
    
    /**
     * tempUnit is 0 for ℃ and anything else for ℉, while pressUnit indexes psi, kPa, kgf/cm² and
     * Bar as 0 to 3. The three limits stay in ℃ and psi whatever units are chosen.
     */
    private int tempUnit, pressUnit, pressureHigh, pressureLow, temperatureHigh;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.limit);
        
        if (savedInstanceState != null) {
	        if (savedInstanceState.get(PressureHigh) != null) 
	        	pressureHigh = savedInstanceState.getInt(PressureHigh, 45);
	        if (savedInstanceState.get(PressureLow) != null) 
		        pressureLow = savedInstanceState.getInt(PressureLow, 27);
	        if (savedInstanceState.get(TemperatureHigh) != null) 
		        temperatureHigh = savedInstanceState.getInt(TemperatureHigh, 65);
        }
        
        // When nothing has been stored yet, the defaults are 45 psi high, 27 psi low and 65 ℃.
        settings = getSharedPreferences("iTPMS.dat", MODE_PRIVATE);
        settings.getString("LAUNCH_DATE", "2012-05-20" );
        tempUnit =  settings.getInt("TempUnit", 0);
        pressUnit =  settings.getInt("PressUnit", 0);
        pressureHigh = settings.getInt(PressureHigh, 45);
        pressureLow = settings.getInt(PressureLow, 27);
        temperatureHigh = settings.getInt(TemperatureHigh, 65);
        
        // Both unit buttons share one listener, which tells them apart by view id.
        findViewById(R.id.buttonDeg).setOnClickListener(ButtonListener);
        findViewById(R.id.buttonPres).setOnClickListener(ButtonListener);
        
        TempUnitShow = (TextView)findViewById(R.id.textView1);
        PressUnitShow = (TextView)findViewById(R.id.textView2);
        TUTextView = (TextView)findViewById(R.id.TUTextView);
        PUTextView = (TextView)findViewById(R.id.PUTextView);
        PDTextView = (TextView)findViewById(R.id.PDTextView);
        
        TUSeekBar = (SeekBar)findViewById(R.id.TUSeekBar);
        TUSeekBar.setOnSeekBarChangeListener(TUSeekBarListener);
        
        PUSeekBar = (SeekBar)findViewById(R.id.PUSeekBar);
        PUSeekBar.setOnSeekBarChangeListener(PUSeekBarListener);
        
        PDSeekBar = (SeekBar)findViewById(R.id.PDSeekBar);
        PDSeekBar.setOnSeekBarChangeListener(PDSeekBarListener);
        
        if (tempUnit == 0)
        	TempUnitShow.setText(" ℃"); 
        else 
        	TempUnitShow.setText(" ℉"); 
        // A pressUnit outside 0 to 3 matches no branch and leaves the label as the layout set it.
        if (pressUnit == 0)
        	PressUnitShow.setText("psi");
        else if (pressUnit == 1) 
        	PressUnitShow.setText("kPa");
        else if (pressUnit == 2) 
        	PressUnitShow.setText("kgf/cm²");
        else if (pressUnit == 3) 
        	PressUnitShow.setText("Bar");
        // The listeners are already attached at this point, so the setProgress calls in
        // updateStandard fire them as well.
        updateCustom();
        updateStandard();
    }
    
    private SeekBar.OnSeekBarChangeListener TUSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is taken directly as the limit in ℃, so the bar's range from the layout
			// bounds the allowed limit.
			temperatureHigh = seekBar.getProgress();
			updateCustom();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
  	  
    };
    
    private SeekBar.OnSeekBarChangeListener PUSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			pressureHigh = seekBar.getProgress();
			updateCustom();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
  	  
    };
    
    private SeekBar.OnSeekBarChangeListener PDSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			pressureLow = seekBar.getProgress();
			updateCustom();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
  	  
    };
    
    /**
     * Click the temperature or pressure unit button to change that unit. 
     */
    private View.OnClickListener ButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new editor is made on every click, and each case commits its own unit change.
			SharedPreferences.Editor PE = settings.edit();	//Edit data to SharedPreferences
			switch (v.getId()) {
				case R.id.buttonDeg:
					if (tempUnit == 0) {
						tempUnit = 1;
						TempUnitShow.setText(" ℉");
					} else {
						tempUnit = 0;
						TempUnitShow.setText(" ℃"); 
					}
					PE.putInt("TempUnit", tempUnit);
					PE.commit();
					break;
				case R.id.buttonPres:
					// The unit cycles 0 to 3 and wraps, so from 3 (Bar) a press gives 4, which
					// resets to 0 (psi).
					pressUnit++;
					if (pressUnit >= 4)
						pressUnit = 0;
					if (pressUnit == 0)
			        	PressUnitShow.setText("psi");
			        else if (pressUnit == 1) 
			        	PressUnitShow.setText("kPa");
			        else if (pressUnit == 2) 
			        	PressUnitShow.setText("kgf/cm²");
			        else if (pressUnit == 3) 
			        	PressUnitShow.setText("Bar");
					PE.putInt("PressUnit", pressUnit);
					PE.commit();
					break;
	        }
	        // Both refreshes are needed so the value texts show the new unit.
	        updateCustom();
	        updateStandard();
		}
    };
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	// These defaults match the ones in onCreate, which apply if a key is absent from the
    	// Bundle.
    	pressureHigh = savedInstanceState.getInt(PressureHigh, 45);
        pressureLow = savedInstanceState.getInt(PressureLow, 27);        
        temperatureHigh = savedInstanceState.getInt(TemperatureHigh, 65);
        super.onRestoreInstanceState(savedInstanceState);
        updateCustom();
        updateStandard();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Only the three limits go into the Bundle; the units are already in the preferences.
    	outState.putInt(PressureHigh, pressureHigh);
    	outState.putInt(PressureLow, pressureLow);
        outState.putInt(TemperatureHigh, temperatureHigh);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public synchronized void onResume() {
        super.onResume();
    }
    
    @Override
    public synchronized void onPause() {
        super.onPause();
        // Each pause records a last-use timestamp as Date.toString text and the three limits.
        // commit writes synchronously before finish closes the activity, so leaving this screen
        // always ends it.
        Date date=new Date( System.currentTimeMillis() );
        SharedPreferences.Editor PE = settings.edit();	//Edit data to SharedPreferences
        PE.putString("LAUNCH_DATE", date.toString());
        PE.putInt(PressureHigh, pressureHigh);
        PE.putInt(PressureLow, pressureLow);        
        PE.putInt(TemperatureHigh, temperatureHigh);
        PE.commit();
        this.finish();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * setProgress clamps each value to the bar's range. It fires the bar's listener only when the
     * progress actually changes.
     */
    private void updateStandard() {
    	TUSeekBar.setProgress(temperatureHigh);
    	PUSeekBar.setProgress(pressureHigh);
    	PDSeekBar.setProgress(pressureLow);
    }
    
    private void updateCustom() {
    	// Integer arithmetic truncates here: 65 gives 65*9=585, /5=117, +32=149 ℉, and 66 gives
    	// 150 instead of 150.8.
    	if (tempUnit == 0)
    		TUTextView.setText(temperatureHigh+" ℃");
		else if (tempUnit == 1)
			TUTextView.setText((temperatureHigh*9/5+32)+" ℉");
    	if (pressUnit == 0) {
			PUTextView.setText(pressureHigh+" psi");
			PDTextView.setText(pressureLow+" psi");
    	} else if (pressUnit == 1) {
			// The cast truncates, so 45 psi gives 45*6.8948=310.266, shown as 310 kPa.
			PUTextView.setText((int)(pressureHigh*6.8948)+" kPa");
			PDTextView.setText((int)(pressureLow*6.8948)+" kPa");
    	} else if (pressUnit == 2) {
    		// The #.## format keeps at most two decimals, so 45*0.07031=3.16395 is shown as 3.16.
    		PUTextView.setText(weightFormat.format(pressureHigh*0.07031)+" kgf");
			PDTextView.setText(weightFormat.format(pressureLow*0.07031)+" kgf");
		} else if (pressUnit == 3) {
    		// Trailing zeros are dropped, so 45*0.068948=3.10266 is shown as 3.1 Bar.
    		PUTextView.setText(weightFormat.format(pressureHigh*0.068948)+" Bar");
			PDTextView.setText(weightFormat.format(pressureLow*0.068948)+" Bar");
		}
    }
}
