/*
 * Pairs tire-sensor IDs with four tire slots on one screen. A handler task repeats every 100 ms
 * while the activity is resumed: it reads an ID and two data values from Constants, shows the
 * pressure of any slot holding that ID, and adds unseen IDs to twelve candidate fields. Tapping a
 * candidate moves it into the first empty slot, tapping a slot clears it, reset empties all
 * candidates, and save stores slots 0 and 1 in preferences and closes the screen. A zero ID marks
 * an empty candidate or slot throughout.
 */
package lorveTor.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;

public class Info_m extends Activity {
	// Debugging
	private static final String TAG = "IDAssign";
	private static final boolean D = false;

	private static final String MotorId1 = "Motor_ID1";
	private static final String MotorId2 = "Motor_ID2";
	/**
	 * mcandIDs pairs index for index with newIDs (12 entries); tireIds and tireDatas pair with
	 * tIds, tDatas and pDatas (4 entries).
	 */
	EditText  [] mcandIDs, tireIds, tireDatas;
	int  [] newIDs;
	DecimalFormat weightFormat = new DecimalFormat("#.###");
	private SharedPreferences settings;
	/**
	 * Only slots 0 and 1 are loaded from and saved to preferences, so slots 2 and 3 start at zero
	 * every time.
	 */
	int [] tIds= new int[4];
	int [] tDatas= new int[4];
	int [] pDatas= new int[4];
	private int pressUnit;
	private int tempUnit;
	boolean match = false;
	/**
	 * nindex serves as a loop counter in onCreate and as the selection code in the click listener:
	 * 0 to 11 for a candidate, 20 to 23 for a slot.
	 */
	int tmpRPM = 0, nindex=0,uindex=0;

	private Handler handler = new Handler();
	Timer timer = new Timer();
	Runnable task = new Runnable() {
		public void run() {
			// Reposting first keeps polling going until removeCallbacks runs in onPause or on
			// save.
			handler.postDelayed(this, 100);
			int receivedId=0;
			int t,p;
			receivedId = Constants.getTpmsData(0); //tid	
			t=Constants.getTpmsData(1); //tdata
			p=Constants.getTpmsData(2); //pdata
			Constants.clearnewreceived();			
			match = false;					
			// Only the first matching slot is updated. Example with 30 psi: unit 1 shows
			// (int)206.844 = 206 KPa, unit 2 shows 2.109 Kgf/cm², unit 3 shows 2.068 Bar; any
			// other unit leaves the text unchanged.
			for(int i=0;i<4;i++){		
				//check ID
				if(tIds[i]!=0){
					if(receivedId==tIds[i]){
						tDatas[i]= t;
						pDatas[i]= p;
						if (pressUnit == 0){
							tireDatas[i].setText(pDatas[i] + " psi");		    
						} else if (pressUnit == 1){
							tireDatas[i].setText((int)(pDatas[i]*6.8948) + " KPa");
						} else if (pressUnit == 2){
							tireDatas[i].setText(weightFormat.format(pDatas[i]*0.07031) + " Kgf/cm\u00B2");
						} else if (pressUnit == 3){
							tireDatas[i].setText(weightFormat.format(pDatas[i]*0.068948) + " Bar");
						}
						break;
					}
				}
			}
			// Zero never matches here, and an ID that already sits in a tire slot can still be
			// added as a candidate.
			for(int i=0;i<12;i++){
				// check whether this ID is already among the candidates
				if(	newIDs[i]!=0){
					if(receivedId==newIDs[i]){
						match = true;
						break;
					}
				}
			}
			if(!match){
				// A received zero fills no entry, because it only writes 0 into a slot that
				// already holds 0. When all twelve are taken, new IDs are dropped until reset or a
				// move frees a slot.
				for(int i=0;i<12;i++){
					if(	newIDs[i]==0 ){
						newIDs[i]=receivedId;
						// Only one zero is added for positive IDs below 0x10000000: 0x0ABCDEF0
						// shows as 0ABCDEF0, but 0x1234 shows as 01234.
						mcandIDs[i].setText(((receivedId<0x10000000&& receivedId>0)?"0":"") + Integer.toHexString(
								newIDs[i]).toUpperCase());						
						break;
					}
				}				
			}
		}
		
	};	//Timer Task for availability
	
	/* onCreate: To be executed when this activity is first created and placed on the screen */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout for the dialog window
		setContentView(R.layout.infomotor);
		// Settings for saving preference settings
		settings = getSharedPreferences("iTPMS.dat", MODE_PRIVATE);
		// EditText widgets with CanID and TireID
		mcandIDs = new EditText[12];
		tireIds = new EditText[4];
		tireDatas = new EditText[4];
		newIDs = new int[12];
		mcandIDs[0] = (EditText) findViewById(R.id.candID0);
		mcandIDs[1] = (EditText) findViewById(R.id.candID1);
		mcandIDs[2] = (EditText) findViewById(R.id.candID2);
		mcandIDs[3] = (EditText) findViewById(R.id.candID3);	
		mcandIDs[4] = (EditText) findViewById(R.id.candID4);
		mcandIDs[5] = (EditText) findViewById(R.id.candID5);
		mcandIDs[6] = (EditText) findViewById(R.id.candID6);
		mcandIDs[7] = (EditText) findViewById(R.id.candID7);	
		mcandIDs[8] = (EditText) findViewById(R.id.candID8);
		mcandIDs[9] = (EditText) findViewById(R.id.candID9);
		mcandIDs[10] = (EditText) findViewById(R.id.candID10);
		mcandIDs[11] = (EditText) findViewById(R.id.candID11);
		tireIds[0] = (EditText) findViewById(R.id.tirID0);
		tireIds[1] = (EditText) findViewById(R.id.tirID1);
		tireIds[2] = (EditText) findViewById(R.id.tirID2);
		tireIds[3] = (EditText) findViewById(R.id.tirID3);
		tireDatas[0] = (EditText) findViewById(R.id.tirData0);
		tireDatas[1] = (EditText) findViewById(R.id.tirData1);
		tireDatas[2] = (EditText) findViewById(R.id.tirData2);
		tireDatas[3] = (EditText) findViewById(R.id.tirData3);	
		// Read the Tire ID read from SharePreferences
		tIds[0] = settings.getInt(MotorId1, 0);
		tIds[1] = settings.getInt(MotorId2, 0);
		// The unit is read only here, so a change made elsewhere shows only after the activity is
		// recreated.
		pressUnit = settings.getInt("PressUnit", 0);
		// Show the Tire IDs on the EditTest widgets
		for(int i=0;i<12;i++){
			newIDs[i]=0;
		}
		for(int i=0;i<4;i++){
			tDatas[i] = 0;
			pDatas[i] = 0;
		}
		for(int i=0;i<4;i++){
			// Slots 2 and 3 always show "0" at this point.
			tireIds[i].setText(((tIds[i]<0x10000000&& tIds[i]>0)?"0":"") + Integer.toHexString(tIds[i]).toUpperCase());
		}			

		findViewById(R.id.buttonreset).setOnClickListener(myListener);
		findViewById(R.id.buttonsave).setOnClickListener(myListener);
		// nindex ends at 12 after these loops, which is outside both ranges the listener acts on.
		for(nindex=0;nindex<4;nindex++){
			tireIds[nindex].setOnClickListener(myListener);
		}
		for(nindex=0;nindex<12;nindex++){
			mcandIDs[nindex].setOnClickListener(myListener);
		}	
	}

	// Click Action
	private View.OnClickListener myListener = new View.OnClickListener() {
		public void onClick(View v) {
			int j;
			// Take actions based on which EditText widgets have selected			
			switch (v.getId()) {
			case R.id.tirID0:nindex=20;break;//TireID1 is selected
			case R.id.tirID1:nindex=21;break;//TireID2 is selected
			case R.id.tirID2:nindex=22;break;//TireID3 is selected
			case R.id.tirID3:nindex=23;break;//TireID4 is selected
			case R.id.candID0:nindex=0;break;
			case R.id.candID1:nindex=1;break;
			case R.id.candID2:nindex=2;break;
			case R.id.candID3:nindex=3;break;
			case R.id.candID4:nindex=4;break;
			case R.id.candID5:nindex=5;break;
			case R.id.candID6:nindex=6;break;
			case R.id.candID7:nindex=7;break;
			case R.id.candID8:nindex=8;break;
			case R.id.candID9:nindex=9;break;
			case R.id.candID10:nindex=10;break;
			case R.id.candID11:nindex=11;break;
			case R.id.buttonreset:
				for(int i=0;i<12;i++){
					newIDs[i]=0;
					mcandIDs[i].setText(Integer.toHexString(newIDs[i]).toUpperCase());				
				}
				Toast.makeText(Info_m.this, "reset!", Toast.LENGTH_SHORT).show();
				return;
			case R.id.buttonsave:
				SharedPreferences.Editor PE = settings.edit();
				PE.putInt(MotorId1, tIds[0]);
				PE.putInt(MotorId2, tIds[1]);
				// commit writes synchronously, so the IDs are stored before finish runs.
				PE.commit();
				Toast.makeText(Info_m.this, "save!", Toast.LENGTH_SHORT).show();

				handler.removeCallbacks(task);
				finish();
				break;
			}		
			// Move the selected candidate into the first free tire slot
			if(nindex<12){
				for(j=0;j<4;j++){
					if(tIds[j]==0){
						tIds[j]=newIDs[nindex];
						// A newly assigned slot shows 0 until the next reading for its ID arrives.
						pDatas[j]=0;
						tireIds[j].setText(((tIds[j]<0x10000000&& tIds[j]>0)?"0":"") + Integer.toHexString(tIds[j]).toUpperCase());
						if (pressUnit == 0){
							tireDatas[j].setText(pDatas[j] + "psi");		    
						} else if (pressUnit == 1){
							tireDatas[j].setText((int)(pDatas[j]*6.8948) + "KPa");
						} else if (pressUnit == 2){
							tireDatas[j].setText(weightFormat.format(pDatas[j]*0.07031) + "Kgf/cm\u00B2");
						} else if (pressUnit == 3){
							tireDatas[j].setText(weightFormat.format(pDatas[j]*0.068948) + "Bar");
						}
						newIDs[nindex]=0;
						mcandIDs[nindex].setText(Integer.toHexString(newIDs[nindex]).toUpperCase());
						// Clears any other slot holding the same ID, so an ID occupies at most one
						// slot.
						for(int i = 0;i<4;i++){
							if(i!=j){
								if(tIds[i]==tIds[j]){
									tIds[i]=0;
									tireIds[i].setText(Integer.toHexString(tIds[i]).toUpperCase());
									tireDatas[i].setText("");
								}
							}
						}
						break;
					}
				}
			}else if(nindex>=20&&nindex<24){
				// Converts 20 to 23 into slot index 0 to 3. The slot's pressure text is left as it
				// was.
				nindex=nindex-20;				
				tIds[nindex]=0;
				tireIds[nindex].findFocus();	
				tireIds[nindex].setText(Integer.toHexString(tIds[nindex]).toUpperCase());				
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Polling starts 100 ms after resume, and onPause removes it, so it runs only while the
		// screen is in front.
		handler.postDelayed(task, 100);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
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
}
