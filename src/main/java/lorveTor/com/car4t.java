/*
 * Shows live readings from tire sensors for a four-tire or two-tire vehicle, depending on
 * HomeScreen.VType, and flags readings that fall outside the user's limits. onResume loads the
 * limits, display units and expected sensor IDs from preferences, then starts a 100 ms loop on the
 * UI thread's Handler. On each tick the loop ages every tire's timeout counter, greys out tires
 * that have gone silent, and takes any new reading from Constants. Readings whose ID matches a
 * stored tire update that tire's text, colours, image and fault bits. onPause stops both the loop
 * and location updates, and onResume starts them again.
 */
package lorveTor.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class car4t extends Activity implements AdapterView.OnItemSelectedListener,LocationListener{
	
	/**
	 * Keys into the "iTPMS.dat" preferences; the limit screen reached from button2 is expected to
	 * write the same keys.
	 */
	private static final String  PressureHigh = "Pressure_High_Limit";
	private static final String  PressureLow = "Pressure_Low_Limit";
	private static final String  TemperatureHigh = "Temperature_High_Limit";
	private static final String  CarId1 = "Car_ID1";
	private static final String  CarId2 = "Car_ID2";
	private static final String  CarId3 = "Car_ID3";
	private static final String  CarId4 = "Car_ID4";
	private static final String  MotorId1 = "Motor_ID1";
	private static final String  MotorId2 = "Motor_ID2";
	/**
	 * Measured in 100 ms ticks of task, so 12000 ticks is about 1200 s (20 minutes) without a
	 * matching reading before a tire shows "???".
	 */
	private static final int TimeOutTime = 12000;

	ImageView imrr,imfr,imf,imr,imb,lTW;
	TextView lTT1,lTT2,lTT3,lTT4;					  
	TextView lTP1,lTP2,lTP3,lTP4;					  
	TextView lTV1,lTV2,lTV3,lTV4;				 
	TextView lID1,lID2,lID3,lID4;	
	private int pressureHigh;			
	private int pressureLow;			 
	private int temperatureHigh;
	private int tempUnit;
	private int pressUnit;
	private static int URLTimer = 0;
	
	private LocationManager locMgr;
	String bestProv;
	
	private  SharedPreferences settings;
	
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 2.10 prints as "2.1" and 3.00 as
	 * "3".
	 */
	DecimalFormat weightFormat = new DecimalFormat("#.##");
	
	public static Context context;
	
	/**
	 * Four bits per tire: tire i uses bits 4*i, 4*i+1 and 4*i+2 for over-temperature, out-of-range
	 * pressure and low voltage. For example, tire 1 with high pressure sets bit 5 (0x20).
	 */
	private int tirefault = 0;
	private int matchId = 0;
	/**
	 * Static, so the counts outlive any single instance of this activity. A counter is reset to 0
	 * only when a reading with that tire's ID arrives.
	 */
	private static int TireTimer[] = new int[4];
	/**
	 * Limits every per-tire loop. Indexes 2 and 3 of the arrays and views are touched by those
	 * loops only in the four-tire layout.
	 */
	private int TireMax = 4;

	/**
	 * Expected sensor IDs in tire order; a reading is shown only if its ID equals one of the first
	 * TireMax entries.
	 */
	private int carIds[] = new int[4];
	private Handler handler = new Handler();
	
	/**
	 * Latest fix in microdegrees, replaced on each location update.
	 */
	GeoPoint gp = new GeoPoint(0,0);
	Timer timer = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Private to this app; all limits, units and IDs below are read from here.
	    settings = getSharedPreferences("iTPMS.dat",Context.MODE_PRIVATE); 
    	locMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);	 
    	
    	
	    //Pick the best enabled location provider
    	Criteria criteria = new Criteria();
    	// With enabledOnly set to true this can return null when every provider is off, which is
    	// why onResume checks bestProv before registering.
    	bestProv = locMgr.getBestProvider(criteria, true);
		
    	// VType 2 selects the four-tire layout and 1 the two-tire layout. Only the four-tire
    	// layout has the two rear image views, so imrr and imr stay null otherwise.
    	if (HomeScreen.VType == 2)
    	{
			setContentView(R.layout.car4t);
			TireMax = 4;
			imrr = (ImageView)findViewById(R.id.imageView5);
			imr = (ImageView)findViewById(R.id.imageView6);
    	}
    	else 
    	if (HomeScreen.VType == 1)
    	{
			setContentView(R.layout.car2t);  
			TireMax = 2;
    	}

	    // These lookups must come after setContentView; both layouts are searched for the same
	    // IDs.
	    lID1 = (TextView)findViewById(R.id.textView13);
	    lID2 = (TextView)findViewById(R.id.textView14);
	    lID3 = (TextView)findViewById(R.id.textView15);
	    lID4 = (TextView)findViewById(R.id.textView16);
 
	    lTP1 = (TextView)findViewById(R.id.textView1);
	    lTP2 = (TextView)findViewById(R.id.textView4);
	    lTP3 = (TextView)findViewById(R.id.textView7);
	    lTP4 = (TextView)findViewById(R.id.textView10);
	    lTT1 = (TextView)findViewById(R.id.textView2);
	    lTT2 = (TextView)findViewById(R.id.textView5);
	    lTT3 = (TextView)findViewById(R.id.textView8);
	    lTT4 = (TextView)findViewById(R.id.textView11);
	    lTV1 = (TextView)findViewById(R.id.textView3);
	    lTV2 = (TextView)findViewById(R.id.textView6);
	    lTV3 = (TextView)findViewById(R.id.textView9);
	    lTV4 = (TextView)findViewById(R.id.textView12);
	    lTW = (ImageView)findViewById(R.id.imageView2);
	    imf = (ImageView)findViewById(R.id.imageView3);
	    imfr = (ImageView)findViewById(R.id.imageView4);
    	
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

		// Defaults apply until the user saves limits: pressure must stay within 27–45 inclusive
		// and temperature at or below 65, in the raw units the readings arrive in.
		pressureHigh = settings.getInt(PressureHigh, 45);
		pressureLow = settings.getInt(PressureLow, 27);
		temperatureHigh = settings.getInt(TemperatureHigh, 65);
		tempUnit = settings.getInt("TempUnit", 0);
		pressUnit = settings.getInt("PressUnit", 0);
		
		if(HomeScreen.VType == 2)
		{
			TireMax = 4;
			// Each hex literal is only a fallback for when no ID has been stored under that key.
			carIds[0] = settings.getInt(CarId1, 0xFA020304);
			carIds[1] = settings.getInt(CarId2, 0x0A020304);
			carIds[2] = settings.getInt(CarId3, 0x7A020304);
			carIds[3] = settings.getInt(CarId4, 0x8A020304);
		}
		else if(HomeScreen.VType == 1)
		{
			carIds[0] = settings.getInt(MotorId1, 0xFA020304);
			carIds[1] = settings.getInt(MotorId2, 0x0A020304);
		}
		
		for(int i=0;i<TireMax;i++)
		{
			// Integer.toHexString drops leading zeros, so a positive ID below 0x10000000 gets one
			// "0" back. For example, 0x0A020304 gives "A020304", which is shown as "0A020304".
			// Negative IDs such as 0xFA020304 already give all eight digits, and zero shows as
			// "0".
			String hexId = Integer.toHexString(carIds[i]);
			hexId = hexId.toUpperCase();
			if(i==0)lID1.setText((carIds[i]<0x10000000 && carIds[i]>0)?"0"+hexId:hexId);
			else if(i==1)lID2.setText((carIds[i]<0x10000000 && carIds[i]>0)?"0"+hexId:hexId);
			else if(i==2)lID3.setText((carIds[i]<0x10000000 && carIds[i]>0)?"0"+hexId:hexId);
			else if(i==3)lID4.setText((carIds[i]<0x10000000 && carIds[i]>0)?"0"+hexId:hexId);
		}
		
		// Asks for updates at most every 60 s and only after at least 1 m of movement. This is
		// undone in onPause. With every provider off there is none to ask.
		if(bestProv != null)locMgr.requestLocationUpdates(bestProv, 60000, 1, this);
		
		// Starts the loop 100 ms from now; it runs until onPause removes it.
		handler.postDelayed(task, 100);
    }
    
    @Override
    public synchronized void onPause() {
        super.onPause();
        // Both must be undone here. Otherwise the location listener and the 100 ms loop keep
        // running while the screen is not visible, and onResume would add a second copy of each.
        locMgr.removeUpdates(this);
        handler.removeCallbacks(task);
    }
    @Override
    public void onStop() {
        super.onStop();
    }

	/**
	 * button1 opens the four-tire or two-tire info screen to match VType; button2 opens the limit
	 * settings.
	 */
	private View.OnClickListener myListener = new View.OnClickListener() 
	{
		public void onClick(View v) {
		  switch (v.getId()) 
		  {
			  case R.id.button1:	                                    
				   if(HomeScreen.VType == 2)startActivity(new Intent(car4t.this,Info.class));
				   else if(HomeScreen.VType == 1)startActivity(new Intent(car4t.this,Info_m.class));
			 break;
			  case R.id.button2:	                                              
				  	startActivity(new Intent(car4t.this,limit.class)); 
			 break;	
		  }//switch
		}//onClick
	};//myListener
	 
	/**
	 * The polling loop. It always runs on the thread that created handler, so it can touch views
	 * directly.
	 */
	Runnable task = new Runnable(){
		public void run() {

			// Reposting first keeps the loop alive even when the tick ends early at the
			// unmatched-ID return below.
			handler.postDelayed(this, 100);

			// Only the first TireMax counters advance, so in the two-tire layout counters 2 and 3
			// stay where they are.
			for(int i=0;i<TireMax;i++)TireTimer[i]++;
			if(TireTimer[0] > TimeOutTime)
			{
				lTT1.setTextColor(Color.LTGRAY);
				lTT1.setText("???");
				lTP1.setTextColor(Color.LTGRAY);
				lTP1.setText("???");
				lTV1.setTextColor(Color.LTGRAY);
				lTV1.setText("???");
				// Clears all three fault bits of tire 0 (mask 0b111), because an old reading is no
				// longer shown. The other blocks shift the same mask by 4, 8 and 12 bits.
				tirefault &= ~7;
			}
			if(TireTimer[1] > TimeOutTime)
			{
				lTT2.setTextColor(Color.LTGRAY);
				lTT2.setText("???");
				lTP2.setTextColor(Color.LTGRAY);
				lTP2.setText("???");
				lTV2.setTextColor(Color.LTGRAY);
				lTV2.setText("???");
				tirefault &= ~(7<<4);
			}
			if(TireTimer[2] > TimeOutTime)
			{
				lTT3.setTextColor(Color.LTGRAY);
				lTT3.setText("???");
				lTP3.setTextColor(Color.LTGRAY);
				lTP3.setText("???");
				lTV3.setTextColor(Color.LTGRAY);
				lTV3.setText("???");
				tirefault &= ~(7<<8);
			}
			if(TireTimer[3] > TimeOutTime)
			{
				lTT4.setTextColor(Color.LTGRAY);
				lTT4.setText("???");
				lTP4.setTextColor(Color.LTGRAY);
				lTP4.setText("???");
				lTV4.setTextColor(Color.LTGRAY);
				lTV4.setText("???");
				tirefault &= ~(7<<12);
			}	

			// The flag is cleared before the data is read, so each reading is handled at most
			// once.
			if(Constants.isnewreceived())
			{				
				Constants.clearnewreceived();
				
				boolean Id_match = false;
				// Index 0 of the received data is compared with each stored ID. The first match
				// picks the tire and restarts its timeout counter.
				for(int i=0;i<TireMax;i++)
	        	if(carIds[i]==Constants.getTpmsData(0))
	        	{
	        		Id_match = true;
	        		TireTimer[i] = 0;
	        		matchId = i;
	        		break;
	        	}    
				
				// A reading from an unknown sensor changes nothing on screen.
				if(!Id_match)return;
				
				switch(matchId)
				{
					case 0:
						// Strictly greater than the limit counts as hot, so a reading equal to
						// temperatureHigh stays green.
						if(Constants.getTpmsData(1) > temperatureHigh)
						{
							lTT1.setTextColor(Color.RED);
							tirefault |= 1<<0;
						}
						else
						{
							lTT1.setTextColor(Color.GREEN);
							tirefault &= ~(1<<0);
						}
						// The Fahrenheit value uses integer arithmetic and truncates. For example,
						// 25 gives 225/5+32 = 77, and 26 gives 234/5+32 = 78 rather than 78.8.
						if(tempUnit==0)lTT1.setText(Constants.getTpmsData(1)+" \u2103");
						else if(tempUnit==1)lTT1.setText((Constants.getTpmsData(1)*9/5+32)+" \u2109");
						
					    // Both bounds are inclusive: with the defaults, 27 and 45 are green while
					    // 26 and 46 are red.
					    int iPSI = Constants.getTpmsData(2);
						if(iPSI<=pressureHigh && iPSI>= pressureLow )
						{
							lTP1.setTextColor(Color.GREEN);
							tirefault &= ~(1<<1);
						}
						else
						{
							lTP1.setTextColor(Color.RED);
							tirefault |= 1<<1;
						}
						// Pressure unit codes are 0 psi, 1 kPa, 2 kgf and 3 bar. A reading of 30
						// shows as "30 psi", "206 kPa" (206.844 truncated), "2.11 kgf" or "2.07
						// Bar".
						if(pressUnit==0)lTP1.setText(iPSI+" psi");
						else if(pressUnit==1)lTP1.setText((int)(iPSI*6.8948)+" kPa");
						else if(pressUnit==2)lTP1.setText(weightFormat.format(iPSI*0.07031)+" kgf");
						else if(pressUnit==3)lTP1.setText(weightFormat.format(iPSI*0.068948)+" Bar");
						
						
						if(Constants.getTpmsData(3) < 133)//133 = 2.66 V
						{
							lTV1.setTextColor(Color.YELLOW);
							tirefault |= 1<<2;
						}
						else
						{
							lTV1.setTextColor(Color.LTGRAY);
							tirefault &= ~(1<<2);
						}
						// The raw value is divided by 50 for volts; for example, 150 shows as "3
						// V".
						lTV1.setText(weightFormat.format(Constants.getTpmsData(3)/50.0)+" V");
			        	
						if(HomeScreen.VType == 2)
						{
							// Only the temperature and pressure bits (mask 0x3) pick the image, so
							// a low voltage alone colours the text yellow but does not change the
							// tire picture.
							if((tirefault&0x3)==0)imf.setImageResource(R.drawable.tfln);
							else imf.setImageResource(R.drawable.tflf);
						}
						else if(HomeScreen.VType == 1)
						{
							if((tirefault&0x3)==0)imf.setImageResource(R.drawable.motor3_nf);
							else imf.setImageResource(R.drawable.motor3_f);							
						}
			        	
						
					break;
					// Same steps as tire 0, with fault bits shifted by 4 and image mask 0x30.
					case 1:
						if(Constants.getTpmsData(1) > temperatureHigh)
						{
							lTT2.setTextColor(Color.RED);
							tirefault |= 1<<4;
						}
						else
						{
							lTT2.setTextColor(Color.GREEN);
							tirefault &= ~(1<<4);
						}
						
						if(tempUnit==0)lTT2.setText(Constants.getTpmsData(1)+" \u2103");
						else if(tempUnit==1)lTT2.setText((Constants.getTpmsData(1)*9/5+32)+" \u2109");
						
						iPSI = Constants.getTpmsData(2);
						if(iPSI<=pressureHigh && iPSI>= pressureLow )
						{
							lTP2.setTextColor(Color.GREEN);
							tirefault &= ~(1<<5);
						}
						else
						{
							lTP2.setTextColor(Color.RED);
							tirefault |= 1<<5;
						}
						if(pressUnit==0)lTP2.setText(iPSI+" psi");
						else if(pressUnit==1)lTP2.setText((int)(iPSI*6.8948)+" kPa");
						else if(pressUnit==2)lTP2.setText(weightFormat.format(iPSI*0.07031)+" kgf");
						else if(pressUnit==3)lTP2.setText(weightFormat.format(iPSI*0.068948)+" Bar");
						
						if(Constants.getTpmsData(3)<133)
						{
							lTV2.setTextColor(Color.YELLOW);
							tirefault |= 1<<6;
						}
						else
						{
							lTV2.setTextColor(Color.LTGRAY);
							tirefault &= ~(1<<6);
						}
						lTV2.setText(weightFormat.format(Constants.getTpmsData(3)/50.0)+" V");
						
						
						if(HomeScreen.VType == 2)
						{
							if((tirefault&0x30)==0)imfr.setImageResource(R.drawable.tfrn);
							else imfr.setImageResource(R.drawable.tfrf);
						}
						else if(HomeScreen.VType == 1)
						{
							if((tirefault&0x30)==0)imfr.setImageResource(R.drawable.motor3_nr);
							else imfr.setImageResource(R.drawable.motor3_r);							
						}						
						
					break;
					// Tires 2 and 3 exist only in the four-tire layout, so only the VType 2 image
					// branch is given here and in case 3.
					case 2:
						if(Constants.getTpmsData(1) > temperatureHigh)
						{
							lTT3.setTextColor(Color.RED);
							tirefault |= 1<<8;
						}
						else
						{
							lTT3.setTextColor(Color.GREEN);
							tirefault &= ~(1<<8);
						}
						if(tempUnit==0)lTT3.setText(Constants.getTpmsData(1)+" \u2103");
						else if(tempUnit==1)lTT3.setText((Constants.getTpmsData(1)*9/5+32)+" \u2109");
						
						iPSI = Constants.getTpmsData(2);
						if(iPSI<=pressureHigh && iPSI>= pressureLow )
						{
							lTP3.setTextColor(Color.GREEN);
							tirefault &= ~(1<<9);
						}
						else
						{
							lTP3.setTextColor(Color.RED);
							tirefault |= 1<<9;
						}
						if(pressUnit==0)lTP3.setText(iPSI+" psi");
						else if(pressUnit==1)lTP3.setText((int)(iPSI*6.8948)+" kPa");
						else if(pressUnit==2)lTP3.setText(weightFormat.format(iPSI*0.07031)+" kgf");
						else if(pressUnit==3)lTP3.setText(weightFormat.format(iPSI*0.068948)+" Bar");
						
						if(Constants.getTpmsData(3)<133)
						{
							lTV3.setTextColor(Color.YELLOW);
							tirefault |= 1<<10;
						}
						else
						{
							lTV3.setTextColor(Color.LTGRAY);
							tirefault &= ~(1<<10);
						}
						lTV3.setText(weightFormat.format(Constants.getTpmsData(3)/50.0)+" V");
						
						if(HomeScreen.VType == 2)
						{
							if((tirefault&0x300)==0)imrr.setImageResource(R.drawable.trrn);
							else imrr.setImageResource(R.drawable.trrf);
						}						
						
					break;
					case 3:
						if(Constants.getTpmsData(1) > temperatureHigh)
						{
							lTT4.setTextColor(Color.RED);
							tirefault |= 1<<12;
						}
						else
						{
							lTT4.setTextColor(Color.GREEN);
							tirefault &= ~(1<<12);
						}
						if(tempUnit==0)lTT4.setText(Constants.getTpmsData(1)+" \u2103");
						else if(tempUnit==1)lTT4.setText((Constants.getTpmsData(1)*9/5+32)+" \u2109");

						iPSI = Constants.getTpmsData(2);
						if(iPSI<=pressureHigh && iPSI>= pressureLow )
						{
							lTP4.setTextColor(Color.GREEN);
							tirefault &= ~(1<<13);
						}
						else
						{
							lTP4.setTextColor(Color.RED);
							tirefault |= 1<<13;
						}
						if(pressUnit==0)lTP4.setText(iPSI+" psi");
						else if(pressUnit==1)lTP4.setText((int)(iPSI*6.8948)+" kPa");
						else if(pressUnit==2)lTP4.setText(weightFormat.format(iPSI*0.07031)+" kgf");
						else if(pressUnit==3)lTP4.setText(weightFormat.format(iPSI*0.068948)+" Bar");
						
						if(Constants.getTpmsData(3)<133)
						{
							lTV4.setTextColor(Color.YELLOW);
							tirefault |= 1<<14;
						}
						else
						{
							lTV4.setTextColor(Color.LTGRAY);
							tirefault &= ~(1<<14);
						}
						lTV4.setText(weightFormat.format(Constants.getTpmsData(3)/50.0)+" V");
						
						if(HomeScreen.VType == 2)
						{
							if((tirefault&0x3000)==0)imr.setImageResource(R.drawable.trln);
							else imr.setImageResource(R.drawable.trlf);
						}
						
					break;		
				}//switch(matchId)
								
				// Bit 31 is never set, so the value is positive exactly when at least one fault
				// bit is set. While a fault stays set, every matching reading plays the sound
				// again.
				if(tirefault > 0) //any fault bit set
				{
					   Music.play(getApplicationContext(), R.raw.notify);
					   lTW.setBackgroundResource(R.drawable.tpmsw);
				}
				else lTW.setBackgroundResource(0);				
					   		      			     		 		
			}//isnewreceived
			
		}//run
	};//task
	
	//post string via http://
	public int toweb(String uriAPI)
	{
		// Sends a URL-encoded UTF-8 form with one fixed "str" field to the given URI. It returns 0
		// when no exception was thrown and 1 when any exception was caught, whatever the HTTP
		// status.
		int error = 0;
		HttpPost httpRequest =new HttpPost(uriAPI);

	    List <NameValuePair> params=new ArrayList <NameValuePair>();
	    params.add(new BasicNameValuePair("str","I am Post String"));			                    	                

	    try{
	    	Log.d("car4t", uriAPI);
	    	httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	    	HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);
	    	// The body is read only for status 200; other statuses still return 0.
	    	if(httpResponse.getStatusLine().getStatusCode()==200)
	    	{
	    		String strResult=EntityUtils.toString(httpResponse.getEntity());
	    	} 
	    }
        catch(ClientProtocolException e){e.printStackTrace();error = 1;} 
        catch(IOException e){e.printStackTrace();error = 1;} 
        catch(Exception e){e.printStackTrace();error=1;}		    
	    
	    return error;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelling a Timer ends its thread; the Handler loop has already been stopped in
		// onPause.
		timer.cancel();
	}
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	public void onLocationChanged(Location location) {

		// GeoPoint takes integer microdegrees, so a latitude of 12.345678 becomes 12345678.
		gp = new GeoPoint((int) (location.getLatitude() * 1E6),  
	            (int) (location.getLongitude() * 1E6));  
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only bestProv changes here; the new provider is used the next time onResume registers
		// for updates.
		Criteria criteria = new Criteria();
		bestProv = locMgr.getBestProvider(criteria, true);
	}
}
