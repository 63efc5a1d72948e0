/*
 * Runs the start screen. It plays the welcome music according to the sound setting and lets the
 * user toggle sound and pick a gate. Starting with GateOne hides the button, shows the progress
 * bar and launches two threads: DataLoadThread fills gameData and sets dataLoaded, while
 * ProgressTickThread posts ticks to StartHandler until both are ready, after which enterGame stops
 * the music and opens GameActivity. returningFromGame makes onResume restart the music after the
 * game, and onRestart resets the screen for another start. Each resume also checks for an update
 * offer and a post-install reward.
 */
package com.bralanix.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.payment.PaymentManager;
import com.bralanix.game.sound.SoundManager;
import com.bralanix.game.sound.SoundSettings;
import com.bralanix.game.update.App;
import com.bralanix.game.update.PropsTimePrefs;
import com.bralanix.game.update.UpdateDialogs;
import com.bralanix.game.userdata.UserData;

public class StartActivity extends Activity implements View.OnClickListener {
    
    private static final String TAG = StartActivity.class.getName();
    
    /**
     * The gate that onStartButtonClick acts on: only GateOne starts loading, GateTwo and GateThree
     * show a wait message, and GateInvalid asks for a choice.
     */
    private enum Gate {
        
        GateInvalid,
        
        GateOne,
        
        GateTwo,
        
        GateThree,
    }

    private RelativeLayout progressLayout;
    
    private Button startButton;
    
    private Button voiceButton;
    private TextView versionText;
    
    /**
     * StartHandler sets this bar's value on each tick.
     */
    ProgressBar loadProgress;
    
    /**
     * DataLoadThread assigns this; it is null until then. ProgressTickThread polls it, and
     * onDestroy clears it.
     */
    UserData gameData;
    
    private final int stageOne = 1;
    
    private final int stageTwo = 2;
    
    /**
     * Time of the last back press that showed the quit toast; a second press within 2000 ms
     * finishes the activity.
     */
    private long lastBackPressTime = 0;
    
    /**
     * enterGame sets this, so the next onResume replays the welcome music and clears the flag.
     */
    boolean returningFromGame = false;
    
    /**
     * Starts at GateOne, so the start button loads the game without a gate being tapped first.
     */
    private Gate currentGate = Gate.GateOne;
    
    /**
     * The value shown on the bar, raised by 10 per tick in StartHandler.
     */
    int loadProgressValue;
    
    /**
     * DataLoadThread sets this true after the sounds load; resetGate sets it back to false.
     */
    boolean dataLoaded;
    
    /**
     * Assigned in onCreate; DataLoadThread later calls loadSounds on it.
     */
    SoundManager soundManager = null;
    
    private SoundSettings voiceSettings = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        initViews();
        soundManager = SoundManager.getInstance(this);
        voiceSettings = SoundSettings.getInstance(this);
        // With sound off, the welcome music is only registered, not played, and the voice button
        // shows the closed-voice image.
        if (voiceSettings.loadSoundEnabled(this)) {
            soundManager.playMusic(R.raw.welcome_bg);
        } else {
            voiceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_voice_set_selector));
            soundManager.setMusicResId(R.raw.welcome_bg);
        }
        App.getInstance().addActivity(this);
        PaymentManager.init(this);
    }

    private void initViews() {
    	String versionStrModel = getResources().getString(R.string.version);
    	String ver = App.getInstance().getVersionName();
    	String versionStr;
    	// Falls back to "1.x" when App reports no version name.
    	if(ver != null) {
    		versionStr = String.format(versionStrModel, ver);
    	} else {
    		versionStr = String.format(versionStrModel, "1.x");
    	}
        startButton = (Button) findViewById(R.id.ib_startgame);
        progressLayout = (RelativeLayout) findViewById(R.id.start_pb_layout);
        loadProgress = (ProgressBar) findViewById(R.id.pb_load);
        versionText = (TextView) findViewById(R.id.btn_version);
        voiceButton = (Button) findViewById(R.id.btn_setvoice);
        // Clicks on both buttons go to this activity's onClick.
        startButton.setOnClickListener(StartActivity.this);
        voiceButton.setOnClickListener(StartActivity.this);
        versionText.setText(versionStr);
    }
    
    /**
     * Shows the start button again, hides the progress area and returns the gate to GateOne, so
     * the next tap starts a fresh load.
     */
    private void resetGate() {
        dataLoaded = false;
        setViewVisibility(startButton, View.VISIBLE);
        setViewVisibility(progressLayout, View.GONE);
        currentGate = Gate.GateOne;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Gate layout clicks only change currentGate; loading starts only from the start
            // button.
            case R.id.gate_one_layout:
                currentGate = Gate.GateOne;
                break;
            case R.id.gate_two_layout:
                currentGate = Gate.GateTwo;
                break;
            case R.id.ib_startgame:
                onStartButtonClick();
                break;
            case R.id.gate_three_layout:
                currentGate = Gate.GateThree;
                break;
            case R.id.btn_setvoice:
                toggleVoice();
                break;
            default:
                break;
        }
    }
    
    private void toggleVoice() {
        // Flips the stored setting, then reads it back to choose the toast, the button image, and
        // whether the music resumes or pauses in place.
        voiceSettings.setSoundEnabled(this, !voiceSettings.loadSoundEnabled(this));
        if (voiceSettings.loadSoundEnabled(this)) {
            showToast(getResources().getText(R.string.voice_open));
            voiceButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.set_voice_selector));
            soundManager.resumeMusic();
        } else {
            showToast(getResources().getText(R.string.voice_close));
            voiceButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.close_voice_set_selector));
            soundManager.pauseMusicKeepPosition();
        }
        
    }
 
    /**
     * Starts the loader and the progress ticker together; the ticker decides when the game opens.
     */
    private void startLoading() {
        startDataLoad();
        startProgressTimer();
    }
    
    private void onStartButtonClick() {
        switch (currentGate) {
        case GateInvalid:
            showToast(getResources().getText(R.string.please_choose));
            break;
        case GateOne:
            // The start button is hidden before the threads start, so a second tap cannot launch
            // another pair.
            setViewVisibility(startButton, View.GONE);
            setViewVisibility(progressLayout, View.VISIBLE);
            startLoading();
            break;
        case GateTwo:
            showToast(getResources().getText(R.string.wait_for_new));
            break;
        case GateThree:
            showToast(getResources().getText(R.string.wait_for_new));
            break;
        default:
            break;
        }
    }

    private void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    private void startDataLoad() {
        DataLoadThread thread = new DataLoadThread(this);
        thread.start();
    }
    
    private void startProgressTimer() {
        ProgressTickThread ticker = new ProgressTickThread(this);
        ticker.start();
    }
    
    /**
     * The handler is created along with the activity on the main thread, so StartHandler's view
     * updates run there even though the worker threads post the messages.
     */
    Handler handler = new StartHandler(this);
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // On every resume: first the update offer check, then the empty hook, then the install
        // reward check.
        checkNewVersionUpdate();
        onResumeHook();
        checkNewVersionReward();
        
        // enterGame stopped the music before the game opened, so it is restarted here on return if
        // sound is on.
        if (returningFromGame) {
            returningFromGame = false;
            if (voiceSettings.loadSoundEnabled(this)) {
                soundManager.playMusic(R.raw.welcome_bg);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses while keeping the music position.
        soundManager.pauseMusicKeepPosition();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        resetGate();
    }
    
    /**
     * StartHandler calls this on message 2; returningFromGame is set before the new activity
     * starts, so the next onResume sees it.
     */
    final void enterGame() {
        soundManager.stopMusic();
        returningFromGame = true;
        Intent intent = new Intent(StartActivity.this, GameActivity.class);
        startActivity(intent);
    }
    
    private void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     
        
        // Volume keys change the music stream by one step, with the system volume UI shown; for
        // example, level 5 becomes 6 or 4. They then continue to super.onKeyDown like any other
        // key except back.
        AudioManager audio=(AudioManager)getSystemService(AUDIO_SERVICE); 
        int current=audio.getStreamVolume(AudioManager.STREAM_MUSIC);                 
        
        if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){ 
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, current+1, AudioManager.FLAG_SHOW_UI); 
            }else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){ 
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, current-1, AudioManager.FLAG_SHOW_UI); 
            }
         // Back is always consumed with true; every other key returns what super reports.
         boolean ret = true;
         switch(keyCode) {
         case KeyEvent.KEYCODE_BACK:
            handleBackPress();
            break;
         default:
            ret = super.onKeyDown(keyCode, event);
            break;
         }
         return ret;
     }

    private void handleBackPress() {
        App app = App.getInstance();
        // When an updater is present, back shows the quit dialog instead of the double-press
        // check.
        if(app.hasUpdater()) {
            UpdateDialogs.showQuitDialog(StartActivity.this);
            return ;
        }
    	long t = System.currentTimeMillis();
        // Two presses within 2000 ms finish the activity. For example, presses at 0 and 1500 ms
        // quit, while presses at 0 and 2500 ms only show the toast again, and the second press
        // restarts the window.
        if (t - lastBackPressTime > 2000) {
            showToast(getResources().getText(R.string.more_quit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            soundManager.stopMusic();
            finish();
        }
    }
       
    

    // Grants 200 gold once after the downloaded newer version has been installed
    private void checkNewVersionReward() {
    	int oldVerCode = GameSettings.getInstance().loadInt(this, "old_version_code", -1);
    	int nowVerCode = App.getInstance().getVersionCode();
    	boolean downOK = GameSettings.getInstance().loadBoolean(this, "down_new_ok", false);
    	
    	// All four conditions must hold: both version codes are known (not -1), down_new_ok is
    	// set, and the running code is newer than the stored one. For example, old 5 and now 6
    	// with down_new_ok true qualifies.
    	if(oldVerCode != -1 && nowVerCode != -1 && downOK == true && nowVerCode > oldVerCode) {
    		// Clearing down_new_ok here makes the check fail on later resumes until the flag is
    		// set again.
    		GameSettings.getInstance().saveBoolean(this, "down_new_ok", false);
			GameSettings.getInstance().saveBoolean(this, "has_new_ver", false);
    		// Gold is read and written through GameSettings under UserData.goldKey, with
    		// UserData.defaultGold used when nothing is stored.
    		int nowGold = GameSettings.getInstance().loadInt(this, UserData.goldKey, UserData.defaultGold);
    		Log.d(TAG, "statNewVersion nowGold:" + nowGold);
			GameSettings.getInstance().saveInt(this, UserData.goldKey, nowGold + 200);
			GameSettings.removePref(this, "new_ver_url");

    		UpdateDialogs.showInstallSuccessDialog(this);
			Log.d(TAG, "statNewVersion add 200 nowGold:" + GameSettings.getInstance().loadInt(this, UserData.goldKey, 0));
    	}
    }

	
	private void onResumeHook() {

	}
    
    /**
     * Shows the update dialog only when has_new_ver is set and PropsTimePrefs.isNewDay returns
     * true, storing the current time before showing it.
     */
    private void checkNewVersionUpdate() {
    	boolean has = GameSettings.getInstance().loadBoolean(this, "has_new_ver", false);
		if (has) {
			if (PropsTimePrefs.isNewDay()) {
				PropsTimePrefs.setLastGivePropsTime(System.currentTimeMillis());
				UpdateDialogs.showUpdateDialog(this);
			}
		} 

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the user data only if loading assigned it.
        if (gameData != null) {
            gameData.clear();
            gameData = null;
        }
    }
}
