/*
 * Lets the user pair up to six tire-sensor IDs with sensors heard over the air, storing them in
 * the "iTPMS.dat" preferences. A Handler task runs every 100 ms between onResume and onPause,
 * reading an ID, a temperature and a pressure from Constants. A matching tire slot gets its
 * pressure shown in the chosen unit, and an unseen ID is put in the first free one of twelve
 * candidate boxes. Clicks move candidates into empty tire slots, empty a tire slot, clear the
 * candidates, or save the six IDs and finish; tIds, newIDs and nindex carry the state between poll
 * and clicks, with 0 meaning empty.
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

public class Info_6t extends Activity {
    // Debugging

	private static final String TAG = "IDAssign";
	private static final boolean D = false;
	/**
	 * Preference keys for the six tire slots; slot k is read from and written to key k+1.
	 */
	private static final String CarId1 = "Car_ID1";
	private static final String CarId2 = "Car_ID2";
	private static final String CarId3 = "Car_ID3";
	private static final String CarId4 = "Car_ID4";
	private static final String CarId5 = "Car_ID5";
	private static final String CarId6 = "Car_ID6";
	
	private SharedPreferences settings;

	/**
	 * Twelve candidate boxes, then six tire ID boxes and six reading boxes, matched by index to
	 * tIds.
	 */
	EditText[] mcandIDs;
	EditText[] tireIds;
	EditText[] tireDatas;

	/**
	 * Up to three decimals, so 2.206336 bar shows as "2.206"; trailing zeros are dropped.
	 */
	DecimalFormat weightFormat=new DecimalFormat("#.###");

	/**
	 * Tire IDs per slot, with 0 as the empty marker tested throughout.
	 */
	int[] tIds = new int[6];
	/**
	 * IDs heard but not yet placed in a tire slot; 0 means the box is free.
	 */
	int[] newIDs;
	int[] tDatas = new int[6];
	int[] pDatas = new int[6];

	boolean match = false;
	int 	tmpRPM = 0;
	/**
	 * Holds the last clicked view as a code, 0 to 11 for candidates and 20 to 25 for tires;
	 * onCreate also uses it as a loop counter.
	 */
	int nindex = 0;
	int uindex = 0;
	/**
	 * pressUnit: 0 psi, 1 kPa, 2 kgf/cm², 3 bar; any other value leaves the reading text as it
	 * was.
	 */
	private int tempUnit,pressUnit;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infobus6t);

		settings = getSharedPreferences("iTPMS.dat", MODE_PRIVATE);

		mcandIDs = new EditText[12];
		tireIds = new EditText[6];
		tireDatas = new EditText[6];
		newIDs = new int[12];

		mcandIDs[0] = (EditText)findViewById(R.id.candID0);
		mcandIDs[1] = (EditText)findViewById(R.id.candID1);
		mcandIDs[2] = (EditText)findViewById(R.id.candID2);
		mcandIDs[3] = (EditText)findViewById(R.id.candID3);
		mcandIDs[4] = (EditText)findViewById(R.id.candID4);
		mcandIDs[5] = (EditText)findViewById(R.id.candID5);
		mcandIDs[6] = (EditText)findViewById(R.id.candID6);
		mcandIDs[7] = (EditText)findViewById(R.id.candID7);
		mcandIDs[8] = (EditText)findViewById(R.id.candID8);
		mcandIDs[9] = (EditText)findViewById(R.id.candID9);
		mcandIDs[10] = (EditText)findViewById(R.id.candID10);
		mcandIDs[11] = (EditText)findViewById(R.id.candID11);
		
		tireIds[0] = (EditText)findViewById(R.id.tirID0);
		tireIds[1] = (EditText)findViewById(R.id.tirID1);
		tireIds[2] = (EditText)findViewById(R.id.tirID2);
		tireIds[3] = (EditText)findViewById(R.id.tirID3);
		tireIds[4] = (EditText)findViewById(R.id.tireID4);
		tireIds[5] = (EditText)findViewById(R.id.tireID5);

		tireDatas[0] = (EditText)findViewById(R.id.tirData0);
		tireDatas[1] = (EditText)findViewById(R.id.tirData1);
		tireDatas[2] = (EditText)findViewById(R.id.tirData2);
		tireDatas[3] = (EditText)findViewById(R.id.tirData3);
		tireDatas[4] = (EditText)findViewById(R.id.tireData4);
		tireDatas[5] = (EditText)findViewById(R.id.tireData5);

		tIds[0] = settings.getInt(CarId1, 0);
		tIds[1] = settings.getInt(CarId2, 0);
		tIds[2] = settings.getInt(CarId3, 0);
		tIds[3] = settings.getInt(CarId4, 0);
		tIds[4] = settings.getInt(CarId5, 0);
		tIds[5] = settings.getInt(CarId6, 0);

		// The unit is read only here, so changing it needs a fresh create of this screen.
		pressUnit = settings.getInt("PressUnit", 0);
		
		//clear new candidate ids
		for(int i = 0; i < 12; i++)
			newIDs[i] = 0;
		
		for(int i = 0; i < 6; i++){
			   tDatas[i] = 0;
			   pDatas[i] = 0;
	    }
		for(int i = 0; i < 6; i++){
			// IDs that are positive and below 0x10000000 get a leading "0": 0x01234567 becomes
			// "1234567", shown as "01234567". Zero prints as "0".
			tireIds[i].setText( (tIds[i] < 0x10000000 && tIds[i] > 0 ? "0" : "") + Integer.toHexString(tIds[i]).toUpperCase());
		}
		
		
		findViewById(R.id.buttonreset).setOnClickListener(myListener);
		findViewById(R.id.buttonsave).setOnClickListener(myListener);
		
		for(nindex = 0; nindex < 6; nindex++){
			tireIds[nindex].setOnClickListener(myListener);
		}
		
		for(nindex = 0; nindex < 12; nindex++){
			mcandIDs[nindex].setOnClickListener(myListener);
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Begins the 100 ms poll; onPause removes it so readings stop while the activity is not in
		// front.
		handler.postDelayed(task, 100L);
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

	/**
	 * Built during construction on the main thread, so posted runs happen there and can update
	 * views.
	 */
	private Handler handler = new Handler();
   	Timer timer = new Timer();
    
	Runnable task = new Runnable(){
		@Override
		public void run() {
			int i, receivedId, t, p;
			
			// Rescheduling comes first, so the poll repeats until removeCallbacks.
			handler.postDelayed(this, 100L);
			receivedId = Constants.getTpmsData(0);
			t = Constants.getTpmsData(1);
			p = Constants.getTpmsData(2);
			// Called after the three reads on every tick, whether or not the ID is used.
			Constants.clearnewreceived();
			
			match = false;

			for(i = 0; i < 6; i++){
				// A 0 reading ID cannot match, since empty slots are skipped.
				if(tIds[i] != 0 && receivedId == tIds[i]) {
					tDatas[i] = t; pDatas[i] = p;
					
					// Stored pressure is psi: 30 psi shows as (int)206.844 = 206 KPa, 2.1093 →
					// "2.109" Kgf/cm², or 2.06844 → "2.068" Bar.
					if(pressUnit == 0)
						tireDatas[i].setText(pDatas[i] + " psi");
					else if(pressUnit == 1)
						tireDatas[i].setText(((int)(pDatas[i] * 6.8948)) + " KPa");
					else if(pressUnit == 2)
						tireDatas[i].setText(weightFormat.format(pDatas[i] * 0.07031) + " Kgf/cm\u00B2");
					else if(pressUnit == 3)
						tireDatas[i].setText(weightFormat.format(pDatas[i] * 0.068948) + " Bar");	
						
					// Jumping i to 100 stops at the first slot holding this ID.
					i = 100;
				}
			}
			
			// Only the candidate list is searched for duplicates, not tIds, so an assigned ID can
			// still be listed as a candidate.
			for(i = 0; i < 12; i++){
				if(newIDs[i] != 0 && receivedId == newIDs[i]){
					match = true;
					i = 100;
				}
			}
			if(	!match){	
				
				// The first free box takes the new ID; when all twelve are used the reading is not
				// listed. A 0 ID writes 0, leaving the box free.
				for(i = 0; i < 12; i++){
					if(newIDs[i] == 0){						
						newIDs[i] = receivedId;
						mcandIDs[i].setText( (receivedId < 0x10000000 && receivedId > 0 ? "0" : "") + Integer.toHexString(newIDs[i]).toUpperCase());
						i = 100;						
					}
				}
			}
		}
	};
	
	private View.OnClickListener myListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			switch(v.getId()){
			case R.id.buttonreset:
				// Reset empties every candidate and returns before the assignment code.
				for(int i = 0; i < 12; i++){
					newIDs[i] = 0;
					mcandIDs[i].setText(Integer.toHexString(newIDs[i]).toUpperCase());
				}
				Toast.makeText(Info_6t.this, "reset!", Toast.LENGTH_SHORT).show();
				
				return;
			case R.id.buttonsave:
				// Zeros for empty slots are saved too; commit completes the write before finish.
				SharedPreferences.Editor PE = settings.edit();
					PE.putInt(CarId1, tIds[0]);
					PE.putInt(CarId2, tIds[1]);
					PE.putInt(CarId3, tIds[2]);
					PE.putInt(CarId4, tIds[3]);
					PE.putInt(CarId5, tIds[4]);
					PE.putInt(CarId6, tIds[5]);
				PE.commit();
				
				Toast.makeText(Info_6t.this, "save!", Toast.LENGTH_SHORT).show();
				
				// Polling is stopped explicitly here, ahead of finish.
				handler.removeCallbacks(task);
				finish();
				break;
			// Tire boxes use codes 20 to 25 so the tests below can tell them apart from candidate
			// codes 0 to 11.
			case R.id.tirID0: 
				nindex = 20; break;
			case R.id.tireID4: 
				nindex = 24; break;
			case R.id.tireID5: 
				nindex = 25; break;
			case R.id.tirID1:
				nindex = 21; break;
			case R.id.tirID2:
				nindex = 22; break;
			case R.id.tirID3:
				nindex = 23; break;
			case R.id.candID0:
				nindex = 0; break;
			case R.id.candID1:
				nindex = 1; break;
			case R.id.candID2: 
				nindex = 2; break;
			case R.id.candID3: 
				nindex = 3; break;
			case R.id.candID4: 
				nindex = 4; break;
			case R.id.candID5: 
				nindex = 5; break;
			case R.id.candID6: 
				nindex = 6; break;
			case R.id.candID7: 
				nindex = 7; break;
			case R.id.candID8: 
				nindex = 8; break;
			case R.id.candID9: 
				nindex = 9; break;
			case R.id.candID10: 
				nindex = 10; break;
			case R.id.candID11: 
				nindex = 11; break;
			}
			
			// The tapped candidate goes into the lowest-numbered tire slot whose ID is 0; with all
			// six filled the tap has no effect.
			if(nindex < 12){ //candidate id				
				for(int j = 0; j < 6; j++){
					if(tIds[j] == 0){
						tIds[j] = newIDs[nindex];
						// No reading is known for the new ID yet, so 0 is shown until the poll
						// reports it.
						pDatas[j] = 0;
						tireIds[j].setText( (tIds[j] < 0x10000000 && tIds[j] > 0 ? "0" : "") +Integer.toHexString(tIds[j]).toUpperCase());
						if(pressUnit == 0)
							tireDatas[j].setText(pDatas[j] + "psi");
						else if(pressUnit == 1)
							tireDatas[j].setText(((int)(pDatas[j] * 6.8948)) + "KPa");
						else if(pressUnit == 2)
							tireDatas[j].setText(weightFormat.format(pDatas[j] * 0.07031) + "Kgf/cm\u00B2");
						else if(pressUnit == 3)
							tireDatas[j].setText(weightFormat.format(pDatas[j] * 0.068948) + "Bar");						
						
						// Frees the candidate box for the next new ID.
						newIDs[nindex] = 0;
						mcandIDs[nindex].setText(Integer.toHexString(newIDs[nindex]).toUpperCase());						
						
						// Empties every other slot that now holds the same ID, so each sensor sits
						// in at most one slot.
						for(int i = 0; i < 6; i++){
							if( i != j && tIds[i] == tIds[j]){
								tIds[i] = 0;
								tireIds[i].setText(Integer.toHexString(tIds[i]).toUpperCase());								
								tireDatas[i].setText("");
							}
						}
						
						// Forces the outer loop to end, so one tap fills one slot.
						j = 100;//break
					}
				}
			}else if(nindex >= 20 && nindex < 26){ //tire id				
				// Codes 20 to 25 become slot 0 to 5; the slot's ID is cleared, so a later
				// candidate tap fills it if all lower slots are in use.
				nindex = nindex - 20;
				tIds[nindex] = 0;
				tireIds[nindex].findFocus();
				tireIds[nindex].setText(Integer.toHexString(tIds[nindex]).toUpperCase());
			}
			
						
		}
	};
}
