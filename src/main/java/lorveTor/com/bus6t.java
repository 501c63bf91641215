/*
 * Shows live tire-sensor readings for a two-, four- or six-tire layout picked by HomeScreen.VType,
 * and marks each value that crosses the user's limits. onCreate picks the layout and binds the
 * views. onResume reloads limits, display units and the paired sensor IDs from the iTPMS.dat
 * preferences, then starts a handler task every 100 ms, which onPause stops. Each tick ages every
 * tire's timer and greys out tires gone silent. When Constants reports a new packet, the task
 * matches its ID to a tire slot, colours and formats that slot's values, and updates a shared
 * fault bit mask that drives the tire images, warning icon and sound.
 */
package lorveTor.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;

	@SuppressLint("WorldReadableFiles")
	public class bus6t extends Activity implements AdapterView.OnItemSelectedListener {
		/**
		 * Six rows of ID, temperature, pressure and voltage views; row n shows tire slot n-1, and
		 * onResume and the packet switch write only rows below TireMax.
		 */
		TextView idText1,idText2,idText3,idText4,idText5,idText6,temperatureText1,temperatureText2,temperatureText3,temperatureText4,temperatureText5,temperatureText6,pressureText1,pressureText2,pressureText3,pressureText4,pressureText5,pressureText6,voltageText1,voltageText2,voltageText3,voltageText4,voltageText5,voltageText6;
		ImageView warningImage;
		/**
		 * Tire pictures for slots 0 to 5 in that order; the rear four are bound only in the
		 * branches of onCreate whose layout has them.
		 */
		ImageView imageFront,imageFrontRight,imageRearRight,imageRearRightOuter,imageRearLeftOuter,imageRearLeft;
		/**
		 * Prints at most two decimals and drops trailing zeros, so 2.206336 becomes 2.21 and 2.0
		 * becomes 2.
		 */
		DecimalFormat weightFormat = new DecimalFormat("#.##");
		/**
		 * The limits are compared with the raw readings, the values shown in ℃ and psi; tempUnit
		 * and pressUnit change only the displayed text, never the comparisons.
		 */
		private int pressureHigh,pressureLow,temperatureHigh,tempUnit,pressUnit;
		private SharedPreferences settings;
		/**
		 * Preference keys; CarId1 to CarId6 hold the sensor IDs for slots 0 to 5.
		 */
		private static final String PressureHigh="Pressure_High_Limit", PressureLow="Pressure_Low_Limit", TemperatureHigh="Temperature_High_Limit", CarId1="Car_ID1", CarId2="Car_ID2", CarId3="Car_ID3",CarId4="Car_ID4",CarId5="Car_ID5",CarId6="Car_ID6";
		/**
		 * Counted in task ticks, not milliseconds: at one tick about every 100 ms, 12000 ticks is
		 * roughly 20 minutes of silence before a tire is greyed out.
		 */
		private static final int TimeOutTime=12000;
		/**
		 * tirefault holds four bits per slot: slot i uses bit 4i for temperature, 4i+1 for
		 * pressure and 4i+2 for voltage, so slot 2's pressure fault is 1<<9 = 512. TireMax is the
		 * number of slots the loops visit, 4 unless onCreate changes it.
		 */
		private int tirefault=0,matchId=0,TireMax=4;
		private int[] carIds=new int[6];
		/**
		 * Static, so every instance of this activity shares one set of ages and they outlive a
		 * recreated activity; a slot's age goes back to 0 only when a packet matches it.
		 */
		private static int[] TireTimer=new int[6];
		/**
		 * Created while the activity is built on the main thread, so task runs there and may touch
		 * the views directly.
		 */
		private Handler handler = new Handler();
    	Timer timer = new Timer();
        @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Values are read from this file in onResume rather than here, so limits or IDs
			// changed on another screen apply on return.
			settings = getSharedPreferences("iTPMS.dat", Context.MODE_PRIVATE);

			// VType 3 gives six slots, 2 gives four and 1 gives two; each branch looks up only the
			// rear images its layout contains.
			if(HomeScreen.VType==3){
				setContentView(R.layout.bus6t);
				TireMax=6;
				// Only the six-tire layout binds all four rear images, which cases 2 to 5 of the
				// task use.
				imageRearRight=(ImageView)findViewById(R.id.imageView5);
				imageRearRightOuter=(ImageView)findViewById(R.id.imageView6);
				imageRearLeftOuter=(ImageView)findViewById(R.id.imageView7);
				imageRearLeft=(ImageView)findViewById(R.id.imageView8);
				
			}else if(HomeScreen.VType==2){
				setContentView(R.layout.car4t);
				TireMax=4;
				imageRearRight=(ImageView)findViewById(R.id.imageView5);
				imageRearRightOuter=(ImageView)findViewById(R.id.imageView6);
			}else if(HomeScreen.VType==1){
				setContentView(R.layout.car2t);
				TireMax=2;
			}
			
			// The row views for all six slots are bound whatever the layout; which ones get
			// written is limited by TireMax.
			idText1=(TextView)findViewById(R.id.textView13);
			idText2=(TextView)findViewById(R.id.textView14);
			idText3=(TextView)findViewById(R.id.textView15);
			idText4=(TextView)findViewById(R.id.textView16);
			idText5=(TextView)findViewById(R.id.textView17);
			idText6=(TextView)findViewById(R.id.textView21);
			pressureText1=(TextView)findViewById(R.id.textView1);
			pressureText2=(TextView)findViewById(R.id.textView4);
			pressureText3=(TextView)findViewById(R.id.textView7);
			pressureText4=(TextView)findViewById(R.id.textView10);
			pressureText5=(TextView)findViewById(R.id.textView18);
			pressureText6=(TextView)findViewById(R.id.textView22);
			temperatureText1=(TextView)findViewById(R.id.textView2);
			temperatureText2=(TextView)findViewById(R.id.textView5);
			temperatureText3=(TextView)findViewById(R.id.textView8);
			temperatureText4=(TextView)findViewById(R.id.textView11);
			temperatureText5=(TextView)findViewById(R.id.textView19);
			temperatureText6=(TextView)findViewById(R.id.textView23);
			voltageText1=(TextView)findViewById(R.id.textView3);
			voltageText2=(TextView)findViewById(R.id.textView6);
			voltageText3=(TextView)findViewById(R.id.textView9);
			voltageText4=(TextView)findViewById(R.id.textView12);
			voltageText5=(TextView)findViewById(R.id.textView20);
			voltageText6=(TextView)findViewById(R.id.textView24);
			warningImage=(ImageView)findViewById(R.id.imageView2);
			imageFront=(ImageView)findViewById(R.id.imageView3);
			imageFrontRight=(ImageView)findViewById(R.id.imageView4);
			
			// button1 opens Info_6t and button2 opens limit; coming back runs onResume, which
			// rereads the limits.
			findViewById(R.id.button1).setOnClickListener(myListener);
			findViewById(R.id.button2).setOnClickListener(myListener);
		}
         
		@Override
		public void onStart() {
			super.onStart();

		}
    
	    @Override
	    public synchronized void onResume() {
	        super.onResume();
	        
	        // Fallbacks when a key is absent: pressure limits 45 and 27, temperature limit 65, and
	        // unit 0 for both, meaning ℃ and psi.
	        pressureHigh=settings.getInt(PressureHigh, 45);
			pressureLow=settings.getInt(PressureLow,27);
			temperatureHigh=settings.getInt(TemperatureHigh, 65);
			tempUnit=settings.getInt("TempUnit", 0);
			pressUnit=settings.getInt("PressUnit", 0);
			// For the bus TireMax is 6, so the ID loop and the task visit all six slots. A car or
			// motorcycle keeps the value onCreate set, the rows that its layout has.
			if(HomeScreen.VType==3)TireMax=6;
	        // Literal fallback IDs are used for any slot with no stored ID.
	        carIds[0]=settings.getInt(CarId1, 0xfa020304);
	        carIds[1]=settings.getInt(CarId2, 0x0a020304);
	        carIds[2]=settings.getInt(CarId3, 0x7a020304);
	        carIds[3]=settings.getInt(CarId4, 0x8a020304);
	        carIds[4]=settings.getInt(CarId5, 0x1a020304);
	        carIds[5]=settings.getInt(CarId6, 0x2a020304);
			for(int i=0;i<TireMax;i++){
				// toHexString prints a negative int as its full eight-digit two's-complement form
				// and drops leading zeros from a positive one.
				String hexId=Integer.toHexString(carIds[i]).toUpperCase();
				if(i==0){
					// One '0' is put in front of a positive ID below 0x10000000, so 0x0A020304
					// prints as A020304 and is shown as 0A020304; zero and negative IDs get no
					// prefix.
					idText1.setText((carIds[i]<0x10000000&&carIds[i]>0?"0":"")+hexId);
				}else if(i==1){
					idText2.setText((carIds[i]<0x10000000&&carIds[i]>0?"0":"")+hexId);
				}else if(i==2){
					idText3.setText((carIds[i]<0x10000000&&carIds[i]>0?"0":"")+hexId);
				}else if(i==3){
					idText4.setText((carIds[i]<0x10000000&&carIds[i]>0?"0":"")+hexId);
				}else if(i==4){
					idText5.setText((carIds[i]<0x10000000&&carIds[i]>0?"0":"")+hexId);
				}else if(i==5){
					idText6.setText((carIds[i]<0x10000000&&carIds[i]>0?"0":"")+hexId);
				}
			}
			// The first run comes after 100 ms; from then on the task reschedules itself.
			handler.postDelayed(task, 100);
	    }
		 
	    @Override
	    public synchronized void onPause() {
	        super.onPause();
	        // Because task reposts itself, removing the pending callback ends the chain; the tire
	        // ages stop growing while the screen is paused.
	        handler.removeCallbacks(task);
	    }
	 
	    @Override
	    public void onStop() {
	        super.onStop();
	    }
	 
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        timer.cancel();
	    }
	    
	    /**
	     * Shared click handler for both buttons, dispatched by view ID; each opens its screen with
	     * an explicit intent.
	     */
	    private View.OnClickListener myListener=new View.OnClickListener() {
			public void onClick(View v) {
		        switch(v.getId()) {
		            case R.id.button1:{
						Intent intent= new Intent();
						intent.setClass(bus6t.this, Info_6t.class);
						startActivity(intent);
		                break;
		            }  
		            case R.id.button2:{
						Intent intent= new Intent();
						intent.setClass(bus6t.this, limit.class);
						startActivity(intent);
		                break;
		            }
		        }
			}	    	
	    }; 

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
		
		/**
		 * One tick: age the tires, grey out timed-out ones, then handle at most one new packet.
		 */
		Runnable task = new Runnable() {
		    public void run() {
		    	boolean Id_match=false;
				// Rescheduled before the work so the 100 ms cadence continues whichever branch
				// runs below.
				handler.postDelayed(this, 100);
				// Only the first TireMax slots age; higher slots keep whatever static value they
				// hold.
				for(int i=0;i<TireMax;i++) TireTimer[i]++;
				// Slot 0 timeout shows ??? in grey and clears bits 0 to 2. The tire image and
				// warning icon stay as they are until a matched packet recomputes them.
				if(TireTimer[0]>TimeOutTime){
					temperatureText1.setTextColor(Color.LTGRAY);
					temperatureText1.setText("???");
					pressureText1.setTextColor(Color.LTGRAY);
					pressureText1.setText("???");
					voltageText1.setTextColor(Color.LTGRAY);
					voltageText1.setText("???");
					tirefault&=0xfffffff8;
				} 
				// Slot 1 timeout clears bits 4 to 6; each later slot's mask sits four bits higher.
				if(TireTimer[1]>TimeOutTime){
					temperatureText2.setTextColor(Color.LTGRAY);
					temperatureText2.setText("???");
					pressureText2.setTextColor(Color.LTGRAY);
					pressureText2.setText("???");
					voltageText2.setTextColor(Color.LTGRAY);
					voltageText2.setText("???");
					tirefault&=0xffffff8f;
				}
				// Slot 2: bits 8 to 10.
				if(TireTimer[2]>TimeOutTime){
					temperatureText3.setTextColor(Color.LTGRAY);
					temperatureText3.setText("???");
					pressureText3.setTextColor(Color.LTGRAY);
					pressureText3.setText("???");
					voltageText3.setTextColor(Color.LTGRAY);
					voltageText3.setText("???");
					tirefault&=0xfffff8ff;
				}
				// Slot 3: bits 12 to 14.
				if(TireTimer[3]>TimeOutTime){
					temperatureText4.setTextColor(Color.LTGRAY);
					temperatureText4.setText("???");
					pressureText4.setTextColor(Color.LTGRAY);
					pressureText4.setText("???");
					voltageText4.setTextColor(Color.LTGRAY);
					voltageText4.setText("???");
					tirefault&=0xffff8fff;
				}
				// Slot 4: bits 16 to 18.
				if(TireTimer[4]>TimeOutTime){
					temperatureText5.setTextColor(Color.LTGRAY);
					temperatureText5.setText("???");
					pressureText5.setTextColor(Color.LTGRAY);
					pressureText5.setText("???");
					voltageText5.setTextColor(Color.LTGRAY);
					voltageText5.setText("???");
					tirefault&=0xfff8ffff;
				}
				// Slot 5: bits 20 to 22.
				if(TireTimer[5]>TimeOutTime){
					temperatureText6.setTextColor(Color.LTGRAY);
					temperatureText6.setText("???");
					pressureText6.setTextColor(Color.LTGRAY);
					pressureText6.setText("???");
					voltageText6.setTextColor(Color.LTGRAY);
					voltageText6.setText("???");
					tirefault&=0xff8fffff;
				}
		    	// The flag is cleared before the data is read. Fields 0 to 3 of getTpmsData are
		    	// used as sensor ID, temperature, pressure and voltage.
		    	if(Constants.isnewreceived()){
		    		Constants.clearnewreceived();
		    		// Setting i to TireMax ends the search, so when two slots share an ID the
		    		// lower slot wins. A packet whose ID matches no slot changes nothing.
		    		for(int i=0;i<TireMax;i++){
		    			if(carIds[i]==Constants.getTpmsData(0)){
		    				Id_match=true;
		    				TireTimer[i]=0;
		    				matchId=i;
		    				i=TireMax;
		    			}
		    		}
		    		// matchId is used only when this tick found a match, so an older value never
		    		// picks a case.
		    		if(Id_match){
		    			switch(matchId){
		    				case 0:{
		    					int reading;
		    					reading=Constants.getTpmsData(1);
		    					// Only a reading strictly above the limit is a fault: with the
		    					// default 65, 65 is green and 66 red.
		    					if(reading>temperatureHigh){
		    						temperatureText1.setTextColor(Color.RED);
		    						tirefault|=1;
		    					}else {
		    						temperatureText1.setTextColor(Color.GREEN);
		    						tirefault&=0xfffffffE;
		    					}
		    					if(tempUnit==0){
			    			    	temperatureText1.setText(reading+" ℃");
		    					}else if(tempUnit==1){
		    						// Integer arithmetic truncates: 25 gives 225/5 = 45, plus 32 =
		    						// 77, while 26 gives 234/5 = 46, plus 32 = 78 rather than
		    						// 78.8.
		    						temperatureText1.setText((reading*9/5+32)+" ℉");
		    					}
		    					reading=Constants.getTpmsData(2);
		    					// Pressure is in range only when pressureLow ≤ reading ≤ pressureHigh,
		    					// both ends included.
		    					if(reading>pressureHigh||reading<pressureLow){
		    			    		pressureText1.setTextColor(Color.RED);
		    			    		tirefault|=2;
		    			    	}else{
		    			    		pressureText1.setTextColor(Color.GREEN);
		    			    		tirefault&=0xfffffffD;
		    			    	}
		    			    	if(pressUnit==0){
		    					    pressureText1.setText(reading+" psi");
		    					}else if(pressUnit==1){
		    					    // The cast truncates: 32 psi gives 220.63 and is shown as 220
		    					    // KPa.
		    					    pressureText1.setText((int)(reading*6.8948)+" KPa");
		    					}else if(pressUnit==2){
		    					    // With a reading of 32, kgf is 32 × 0.07031 = 2.24992, shown
		    					    // as 2.25, and Bar is 32 × 0.068948 = 2.206336, shown as 2.21.
		    					    pressureText1.setText(weightFormat.format(reading*0.07031)+" kgf");
		    					}else if(pressUnit==3){
		    					    pressureText1.setText(weightFormat.format(reading*0.068948)+" Bar");
		    					}
		    				    reading=Constants.getTpmsData(3);
		    				    // The raw voltage is shown as reading/50, so 133 shows 2.66 V and
		    				    // is not flagged, while 132 shows 2.64 V and turns yellow.
		    				    if(reading<133){
		    				    	voltageText1.setTextColor(Color.YELLOW);
		    				    	tirefault|=4;
		    				    }else{
		    				    	voltageText1.setTextColor(Color.LTGRAY);
		    				    	tirefault&=0xfffffffB;
		    				    }
		    					voltageText1.setText(weightFormat.format(reading/50.0)+" V");	
		    					// The image looks only at the temperature and pressure bits (mask
		    					// 0x3); a low voltage alone keeps the normal picture but still
		    					// raises the warning below.
		    					if((tirefault&0x00000003)==0){
		    						imageFront.setImageResource(R.drawable.tfln);
		    					}else { 
		    						imageFront.setImageResource(R.drawable.tflf);
		    					}
		    					break;
		    				}
		    				case 1:{
		    					int reading;
		    					// Same steps as slot 0 with bits 16, 32 and 64; the temperature is
		    					// fetched again from getTpmsData(1) at each use rather than kept
		    					// in reading.
		    					if(Constants.getTpmsData(1)>temperatureHigh){
		    						temperatureText2.setTextColor(Color.RED);
		    						tirefault|=16;
		    					}else {
		    						temperatureText2.setTextColor(Color.GREEN);
		    						tirefault&=0xffffffeF;		    							    						
		    					}
		    					if(tempUnit==0){
			    					temperatureText2.setText(Constants.getTpmsData(1)+" ℃");
		    					}else if(tempUnit==1){
			    					temperatureText2.setText((Constants.getTpmsData(1)*9/5+32)+" ℉");
		    					}
		    					reading=Constants.getTpmsData(2);
		    					if(reading>pressureHigh||reading<pressureLow){
		    			    		pressureText2.setTextColor(Color.RED);
		    			    		tirefault|=32;
		    			    	}else{
		    			    		pressureText2.setTextColor(Color.GREEN);
		    			    		tirefault&=0xffffffdF;
		    			    	}
		    			    	if(pressUnit==0){
		    			    		pressureText2.setText(reading+" psi");
		    					}else if(pressUnit==1){
		    			    		pressureText2.setText((int)(reading*6.8948)+" kPa");
		    					}else if(pressUnit==2){
		    			    		pressureText2.setText(weightFormat.format(reading*0.07031)+" kgf");
		    					}else if(pressUnit==3){
		    			    		pressureText2.setText(weightFormat.format(reading*0.068948)+" Bar");
		    					}
		    					reading=Constants.getTpmsData(3);
		    					if(reading<133){
		    						voltageText2.setTextColor(Color.YELLOW);
		    						tirefault|=64;
		    					}else{
		    						voltageText2.setTextColor(Color.LTGRAY);
		    						tirefault&=0xffffffbF;
		    					}
		    			    	voltageText2.setText(weightFormat.format(reading/50.0)+" V");
		    			    	// Mask 0x30 covers slot 1's temperature and pressure bits.
		    			    	if((tirefault&0x00000030)==0){
		    			    		imageFrontRight.setImageResource(R.drawable.tfrn);
		    			    	}else { 
		    			    		imageFrontRight.setImageResource(R.drawable.tfrf);
		    			    	}
		    					break;
		    				}
		    				// Slot 2 uses bits 256, 512 and 1024 and the imageRearRight picture;
		    				// it is reachable only when TireMax is at least 4.
		    				case 2:{
		    					int reading;
		    					if(Constants.getTpmsData(1)>temperatureHigh){
		    						temperatureText3.setTextColor(Color.RED);
		    						tirefault|=256;
		    					}else {
		    						temperatureText3.setTextColor(Color.GREEN);
		    						tirefault&=0xfffffeff;
		    					}
		    					if(tempUnit==0){
		    						temperatureText3.setText(Constants.getTpmsData(1)+" ℃");
		    					}else if(tempUnit==1){
		    						temperatureText3.setText((Constants.getTpmsData(1)*9/5+32)+" ℉");
		    					}
		    					reading=Constants.getTpmsData(2);
		    					if(reading>pressureHigh||reading<pressureLow){
		    			    		pressureText3.setTextColor(Color.RED);
		    			    		tirefault|=512;
		    			    	}else{
		    			    		pressureText3.setTextColor(Color.GREEN);
		    			    		tirefault&=0xfffffDff;
		    			    	}
		    			    	if(pressUnit==0){
		    			    		pressureText3.setText(reading+" psi");
		    					}else if(pressUnit==1){
		    			    		pressureText3.setText((int)(reading*6.8948)+" kPa");
		    					}else if(pressUnit==2){
		    			    		pressureText3.setText(weightFormat.format(reading*0.07031)+" kgf");
		    					}else if(pressUnit==3){
		    			    		pressureText3.setText(weightFormat.format(reading*0.068948)+" Bar");
		    					}
		    					reading=Constants.getTpmsData(3);
		    					if(reading<133){
		    						voltageText3.setTextColor(Color.YELLOW);
		    						tirefault|=1024;
		    					}else{
		    						voltageText3.setTextColor(Color.LTGRAY);
		    						tirefault&=0xfffffbff;
		    					}
		    					voltageText3.setText(weightFormat.format(reading/50.0)+" V");
		    			    	// Mask 0x300 covers slot 2's temperature and pressure bits.
		    			    	if((tirefault&0x00000300)==0){
		    			    		imageRearRight.setImageResource(R.drawable.trrn);		    							    						
		    			    	}else { 
		    			    		imageRearRight.setImageResource(R.drawable.trrf);
		    			    	}
		    					break;
		    				}
		    				// Slot 3 uses bits 4096, 8192 and 16384 and the imageRearRightOuter
		    				// picture.
		    				case 3:{
		    					int reading;
		    					if(Constants.getTpmsData(1)>temperatureHigh){
		    						temperatureText4.setTextColor(Color.RED);
		    						tirefault|=4096;
		    					}else {
		    						temperatureText4.setTextColor(Color.GREEN);
		    						tirefault&=0xffffefff;
		    					}
		    					if(tempUnit==0){
		    						temperatureText4.setText(Constants.getTpmsData(1)+" ℃");
		    					}else if(tempUnit==1){
		    						temperatureText4.setText((Constants.getTpmsData(1)*9/5+32)+" ℉");
		    					}
			    				reading=Constants.getTpmsData(2);
		    					if(reading>pressureHigh||reading<pressureLow){
		    			    		pressureText4.setTextColor(Color.RED);
		    			    		tirefault|=8192;
		    			    	}else{
		    			    		pressureText4.setTextColor(Color.GREEN);
		    			    		tirefault&=0xffffdfff;
		    			    	}
		    			    	if(pressUnit==0){
		    			    		pressureText4.setText(reading+" psi");
		    					}else if(pressUnit==1){
		    			    		pressureText4.setText((int)(reading*6.8948)+" kPa");
		    					}else if(pressUnit==2){
		    			    		pressureText4.setText(weightFormat.format(reading*0.07031)+" kgf");
		    					}else if(pressUnit==3){
		    			    		pressureText4.setText(weightFormat.format(reading*0.068948)+" Bar");
		    					}
		    					reading=Constants.getTpmsData(3);
		    					if(reading<133){
		    						voltageText4.setTextColor(Color.YELLOW);
		    						tirefault|=16384;
		    					}else{
		    						voltageText4.setTextColor(Color.LTGRAY);
		    						tirefault&=0xffffbfff;
		    					}
		    					voltageText4.setText(weightFormat.format(reading/50.0)+" V");
		    			    	// Mask 0x3000 covers slot 3's temperature and pressure bits.
		    			    	if((tirefault&0x00003000)==0){
		    			    		imageRearRightOuter.setImageResource(R.drawable.trr1n);		    							    						
		    			    	}else { 
		    			    		imageRearRightOuter.setImageResource(R.drawable.trr1f);
		    			    	}
		    					break;
		    				}
		    				// Slot 4 uses bits 0x10000, 0x20000 and 0x40000 and the
		    				// imageRearLeftOuter picture; matchId reaches 4 only when TireMax is
		    				// 6.
		    				case 4:{
		    					int reading;
		    					if(Constants.getTpmsData(1)>temperatureHigh){
		    						temperatureText5.setTextColor(Color.RED);
		    						tirefault|=0x00010000;
		    					}else {
		    						temperatureText5.setTextColor(Color.GREEN);
		    						tirefault&=0xfffeffff;
		    					}
		    					if(tempUnit==0){
		    						temperatureText5.setText(Constants.getTpmsData(1)+" ℃");
		    					}else if(tempUnit==1){
		    						temperatureText5.setText((Constants.getTpmsData(1)*9/5+32)+" ℉");
		    					}
		    					reading=Constants.getTpmsData(2);
		    					if(reading>pressureHigh||reading<pressureLow){
		    			    		pressureText5.setTextColor(Color.RED);
		    			    		tirefault|=0x00020000;
		    			    	}else{
		    			    		pressureText5.setTextColor(Color.GREEN);
		    			    		tirefault&=0xfffdffff;
		    			    	}
		    			    	if(pressUnit==0){
		    			    		pressureText5.setText(reading+" psi");
		    					}else if(pressUnit==1){
		    			    		pressureText5.setText((int)(reading*6.8948)+" kPa");
		    					}else if(pressUnit==2){
		    			    		pressureText5.setText(weightFormat.format(reading*0.07031)+" kgf");
		    					}else if(pressUnit==3){
		    			    		pressureText5.setText(weightFormat.format(reading*0.068948)+" Bar");
		    					}
		    					reading=Constants.getTpmsData(3);
		    					if(reading<133){
		    						voltageText5.setTextColor(Color.YELLOW);
		    						tirefault|=0x00040000;
		    					}else{
		    						voltageText5.setTextColor(Color.LTGRAY);
		    						tirefault&=0xfffbffff;
		    					}
		    					voltageText5.setText(weightFormat.format(reading/50.0)+" V");
		    			    	// Mask 0x30000 covers slot 4's temperature and pressure bits.
		    			    	if((tirefault&0x00030000)==0){
		    			    		imageRearLeftOuter.setImageResource(R.drawable.trl1n);
		    			    	}else { 
		    			    		imageRearLeftOuter.setImageResource(R.drawable.trl1f);
		    			    	}
		    					break;
		    				}
		    				// Slot 5 uses bits 0x100000, 0x200000 and 0x400000 and the
		    				// imageRearLeft picture.
		    				case 5:{
		    					int reading;
		    					if(Constants.getTpmsData(1)>temperatureHigh){
		    						temperatureText6.setTextColor(Color.RED);
		    						tirefault|=0x00100000;
		    					}else {
		    						temperatureText6.setTextColor(Color.GREEN);
		    						tirefault&=0xffefffff;
		    					}
		    					if(tempUnit==0){
		    						temperatureText6.setText(Constants.getTpmsData(1)+" ℃");
		    					}else if(tempUnit==1){
					    			temperatureText6.setText((Constants.getTpmsData(1)*9/5+32)+" ℉");
		    					}
		    					reading=Constants.getTpmsData(2);
		    					if(reading>pressureHigh||reading<pressureLow){
		    			    		pressureText6.setTextColor(Color.RED);
		    			    		tirefault|=0x00200000;
		    			    	}else{
		    			    		pressureText6.setTextColor(Color.GREEN);
		    			    		tirefault&=0xffdfffff;
		    			    	}
		    			    	if(pressUnit==0){
		    			    		pressureText6.setText(reading+" psi");
		    					}else if(pressUnit==1){
		    			    		pressureText6.setText((int)(reading*6.8948)+" kPa");
		    					}else if(pressUnit==2){
		    			    		pressureText6.setText(weightFormat.format(reading*0.07031)+" kgf");
		    					}else if(pressUnit==3){
		    			    		pressureText6.setText(weightFormat.format(reading*0.068948)+" Bar");
		    					}
		    					reading=Constants.getTpmsData(3);
		    					if(reading<133){
		    						voltageText6.setTextColor(Color.YELLOW);
		    						tirefault|=0x00400000;
		    					}else{
		    						voltageText6.setTextColor(Color.LTGRAY);
		    						tirefault&=0xffbfffff;
		    					}
		    					voltageText6.setText(weightFormat.format(reading/50.0)+" V");
		    			    	// Mask 0x300000 covers slot 5's temperature and pressure bits.
		    			    	if((tirefault&0x00300000)==0){
		    			    		imageRearLeft.setImageResource(R.drawable.trln);		    							    		
		    			    	}else { 
		    			    		imageRearLeft.setImageResource(R.drawable.trlf);
		    			    	}
		    					break;
		    				}
		    			}
		    			// Any set bit, voltage included, plays the sound and shows the icon, and
		    			// this repeats on every matched packet while a fault remains. The highest
		    			// bit used is 22, so tirefault never goes negative and > 0 means non-zero.
		    			if(tirefault>0){
		    				Music.play(getApplicationContext(), R.raw.notify);
		    				warningImage.setBackgroundResource(R.drawable.tpmsw);
		    			}else{
		    				// Resource 0 removes the background, hiding the warning icon.
		    				warningImage.setBackgroundResource(0);
		    			}
		    		}
		    	}
		    }
		};
	}
