/*
 * Runs the game scene for a cannon shooter. prepareResources builds the background, a HUD layer of
 * buttons and counters, a sprite world, a fire emitter and a stage controller, and registers this
 * activity with the director so update runs each frame. moveBattery aims the barrel and emits
 * shots into the world, and the world reports hits and misses back through onCollision and
 * onNoCollision. update then removes flagged sprites and processes finished waves, which award
 * gold labels, advance the level and can switch the battery. The dialog flags are shared by the
 * dialog openers, onPause and resumeGame, and decide whether play resumes or the menu reopens.
 * While gold is below 200, a countdown adds gold each time it finishes.
 */
package com.bralanix.game.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bralanix.game.sound.SoundManager;
import com.bralanix.game.sound.SoundSettings;
import com.bralanix.game.battle.EnemySpawner;
import com.bralanix.game.battle.Effect;
import com.bralanix.game.battle.FireEmitter;
import com.bralanix.game.battle.Overlay;
import com.bralanix.game.battle.Particle;
import com.bralanix.game.battle.RectPool;
import com.bralanix.game.battle.Shell;
import com.bralanix.game.battle.StageController;
import com.bralanix.game.bonus.ComboTracker;
import com.bralanix.game.bonus.DigitCounter;
import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.bonus.NirvanaButton;
import com.bralanix.game.bonus.PlaneBombManager;
import com.bralanix.game.bonus.ResultPanel;
import com.bralanix.game.bonus.ResultUpdater;
import com.bralanix.game.bonus.TargetManager;
import com.bralanix.game.bonus.UnlockCharManager;
import com.bralanix.game.bonus.WaveEntry;
import com.bralanix.game.bonus.WaveListener;
import com.bralanix.game.bonus.WaveManager;
import com.bralanix.game.dialog.Dialogs;
import com.bralanix.game.util.Screen;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.engine.config.SceneConfig;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.hud.Background;
import com.bralanix.game.hud.BatteryHud;
import com.bralanix.game.sprite2.CollisionListener;
import com.bralanix.game.sprite2.SpriteBinding;
import com.bralanix.game.sprite2.SpriteLayer;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.sprite.Button2;
import com.bralanix.game.sprite.CometSprite;
import com.bralanix.game.sprite.CountdownTimer;
import com.bralanix.game.sprite.CounterButton;
import com.bralanix.game.sprite.NumberDisplay;
import com.bralanix.game.sprite.ParticleEmitter;
import com.bralanix.game.sprite.LevelProgressBar;
import com.bralanix.game.sprite.ProjectileSprite;
import com.bralanix.game.sprite.Sprite;
import com.bralanix.game.ui.BaseGameActivity;
import com.bralanix.game.update.App;
import com.bralanix.game.userdata.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 游戏主界面Activity
 */
public class GameActivity extends BaseGameActivity implements Shell.ShellListener,
		EnemySpawner.WaveListener, Updatable,
		CountdownTimer.CountdownListener, CollisionListener {

	/**
	 * Static handle set in onCreate; it holds the most recently created activity.
	 */
	public static GameActivity instance=null;
	
	/**
	 * Loaded in initRanking and reread at level 4. handleLevelBack lowers it, and processWaves
	 * multiplies a wave's group by it unless the wave is ready.
	 */
	int multiplier;
	
	BatteryHud uiLayer;
	/**
	 * Battery centre as {x, y}. It is still {0, 0} when initBattery constructs the barrel, and
	 * loadLevel then recomputes it and moves the barrel.
	 */
	float[] batteryPos;
	Background scene;
	Button2 rightButton;
	Button2 leftButton;
	CounterButton levelBar;
	SpriteLayer world;
	ProjectileSprite batteryBar;
	NumberDisplay coinCounter;
	FireEmitter emitter;

	/**
	 * Set at the end of prepareResources. update calls onStartGame once and clears it, so the HUD
	 * is attached from the frame loop.
	 */
	boolean pendingStart = false;
	StageController spawner = null;
	LevelProgressBar progressBar;
	CountdownTimer clockTimer;
	UserData gameData;
	SoundManager musicPlayer = null;
	SoundSettings settings = null;
	Button2 payButton;
	Button2 soundButton;
	Sprite vipIcon;
	Button2 vipButton;
	Button2 sharedButton;
	DigitCounter rankingView;
	Button2 chaozhiButton;
	Button2 haohuaButton;
	NirvanaButton nirvanaButton;
	Handler handler;
	/**
	 * Position of the coin digits, also given to Overlay as its position.
	 */
	private float coinX;
	private float coinY;
	
	/**
	 * Each list holds a normal and a pressed texture. refreshSoundIcon swaps the whole list into
	 * the sound button.
	 */
	ArrayList<Texture> soundOnImages = new ArrayList<Texture>();
	ArrayList<Texture> soundOffImages = new ArrayList<Texture>();
	
	/**
	 * Consumed and cleared by update, which creates the bomb plane there.
	 */
	boolean pendingPlane;
	/**
	 * Each of these flags is set by its dialog opener before pauseGame. resumeGame and onPause
	 * read them to decide whether to resume play or open the menu.
	 */
	boolean rankingDialogOpen;
	boolean payDialogOpen;
	boolean menuOpen;
	boolean paused;
	boolean exitOpen;
	boolean vipDialogOpen;
	/**
	 * Shared by the shared, chaozhi, haohua and jiesuo6 dialogs, so any one of them open blocks
	 * resuming.
	 */
	boolean dialogOpen;
	/**
	 * Checked only by onPause, not by resumeGame.
	 */
	boolean upgradeGiftDialogOpen;
	boolean vipPayDialogOpen;
	/**
	 * Set in processWaves and consumed by update, which then sends handler message 12.
	 */
	boolean pendingUnlock;
	/**
	 * Created in onStartGame. It is null until then and is passed to ResultUpdater by update and
	 * onCollision.
	 */
	private WaveListener tapListener;
	/**
	 * Passed as the first argument of showVipDialog.
	 */
	boolean paid;
	/**
	 * Static unlock state, loaded from the "jiesuo" setting in onStartGame and set to 1 with that
	 * setting in processWaves.
	 */
	public static int unlockLevel=0;
	
	public GameActivity() {
		pendingStart = false;
		this.spawner = null;
		this.musicPlayer = null;
		this.settings = null;
		// Receives messages 9 and 10 from showLevelUpOffer and message 12 from update.
		this.handler = new GameMessageHandler(this);
		this.batteryPos = new float[] { 0.0F, 0.0F };
		
		soundOnImages = new ArrayList<Texture>();
		soundOffImages = new ArrayList<Texture>();
		
		rankingDialogOpen = false;
		payDialogOpen = false;
		menuOpen = false;
		paused = false;
		exitOpen = false;
		vipDialogOpen = false;
		dialogOpen = false;
		upgradeGiftDialogOpen = false;
		vipPayDialogOpen = false;
		pendingUnlock = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view is bound before instance is published, and sound settings are read before the
		// music decision.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scene);
		bindViews();
		instance = this;
		settings = SoundSettings.getInstance(this);
		musicPlayer = SoundManager.getInstance(this);
		// Background music starts only when sound is enabled. Otherwise the resource id is
		// recorded without starting playback.
		if (settings.loadSoundEnabled(this)) {
			musicPlayer.playMusic(R.raw.game_bg);
		} else {
			musicPlayer.setMusicResId(R.raw.game_bg);
		}
		App.getInstance().addActivity(this);
		
	}
	
	@Override
	public SceneConfig createSceneConfig() {
		// The scene works in a 1280 by 720 logical space.
		RenderState s = new RenderState(0.0F, 0.0F, 1280.0F, 720.0F);
		SceneConfig config = new SceneConfig(s);
		config.getOptions().setEnabled(true);
		return config;
	}
	
	/**
	 * 准备游戏资源
	 */
	@Override
	public void prepareResources() {
		// Order matters here: gameData must exist before initUi reads levels and gold, and the
		// world must exist before the spawner and emitter lay sprites into it.
		gameData=UserData.getInstance(this);
		TextureLoader.setBasePath("gfx/");
		scene = new Background(1280.0F,
				720.0F);
		this.scene.load(this, this.getTextureCache());

		this.initUi();

		// These bounds go 150 past the scene on each side: 1430 = 1280 + 150 and 870 = 720 + 150.
		this.world = new SpriteLayer(-150.0F, -150.0F, 1430.0F,
				870.0F);
		this.getDirector().add(this.world);
		this.world.setListener(this);

		this.emitter = new FireEmitter();
		// The emitter starts at the bottom centre of the scene; moveBattery moves it to the barrel
		// on each shot.
		this.emitter.originX=640.0F;
		this.emitter.originY=720.0F;
		// Registering this activity as an Updatable is what makes the director call update each
		// frame.
		this.getDirector().add(this);
		this.pendingStart = true;
		this.spawner = new StageController(this);
		this.spawner.setShellListener(this);
		this.spawner.setListener(this);
		this.getDirector().add(this.spawner);
		this.getDirector().add(this.emitter);
		this.spawner.start();
	}
	
	@Override
	public InputGroup getScene() {
		// A new group is built on every call, with the background as painter and a
		// FireTouchHandler bound to this activity.
		InputGroup group = new InputGroup();
		group.setPainter(this.scene);
		group.setHandler(new FireTouchHandler(this));
		return group;
	}
	
	// 金币少于200时开始计时
	public void startClockIfLowGold() {
		if(gameData.loadGold(this)<200){
			clockTimer.start();
		}
	}
	
	/**
	 * Aims the barrel at (x, y) and moves the emitter origin to the barrel position plus its
	 * offset. The emitter speed is half the barrel height plus offsetY, so a 60-high barrel with
	 * offsetY 10 gives 40. The emitter then fires with the current battery's levelMap entry and
	 * the barrel rotation. Battery 6 has an animated effect that is re-synced after each aim.
	 */
	final void moveBattery(float x, float y) {
		this.batteryBar.aimAt(x, y);
		if(gameData.getBatteryId() == 6){
			batteryBar.syncEffect();
		}
		this.emitter.originX = this.batteryBar.getX()+ this.batteryBar.offsetX;
		this.emitter.originY = this.batteryBar.getY()+this.batteryBar.offsetY;
		this.emitter.heading = 0.0F;
		this.emitter.speed = this.batteryBar.getHeight() / 2.0F + this.batteryBar.offsetY;
		this.emitter.emit(this, 
				this.getTextureCache(), this.getDirector().getInputGroup(), this.world,
				this.gameData.levelMap.get(this.gameData.getBatteryId()), x,
				y, this.batteryBar.getRotation());
		// Shot sound index 0 plays only while sound is enabled.
		if(settings.loadSoundEnabled(GameActivity.this)){
			this.musicPlayer.playSound(0);
		}
		
	}

	/**
	 * Each init step creates the widgets that the addChild block below needs. initBattery relies
	 * on uiLayer already existing, because loadLevel reads its battery textures, and clockTimer
	 * comes from initCoinCounter.
	 */
	private void initUi() {
		uiLayer=new BatteryHud(this, this.getTextureCache());
		this.initSpinButtons();
		this.initBattery();
		this.initCoinCounter();
		this.initLevelBar();
		this.initPayButton();
		this.initVipButton();
		this.initSoundButton();
		this.initNirvana();
		this.initSharedButton();
		this.initChaozhiButton();
		this.initHaohuaButton();
		this.initRankingView();
		this.initRanking();
		uiLayer.addChild(rightButton);
		uiLayer.addChild(leftButton);
		uiLayer.addChild(batteryBar);
		uiLayer.addChild(clockTimer);
		uiLayer.addChild(coinCounter);
		uiLayer.addChild(soundButton);
		uiLayer.addChild(payButton);
		uiLayer.addChild(progressBar);
		uiLayer.addChild(levelBar);
		uiLayer.addChild(vipIcon);
		uiLayer.addChild(vipButton);
		uiLayer.addChild(nirvanaButton);
		uiLayer.addChild(sharedButton);
		uiLayer.addChild(chaozhiButton);
		uiLayer.addChild(haohuaButton);
		uiLayer.addChild(rankingView);
		// Only these ten widgets are registered with addTarget. The barrel, clock, coin counter,
		// progress bar, VIP icon and ranking view are added only as children.
		uiLayer.addTarget(rightButton);
		uiLayer.addTarget(leftButton);
		uiLayer.addTarget(soundButton);
		uiLayer.addTarget(payButton);
		uiLayer.addTarget(levelBar);
		uiLayer.addTarget(vipButton);
		uiLayer.addTarget(nirvanaButton);
		uiLayer.addTarget(sharedButton);
		uiLayer.addTarget(chaozhiButton);
		uiLayer.addTarget(haohuaButton);
	}
	
	 void initSoundButton(){
		 Texture soundBtn = null;
		 try {
			soundBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "sound_btn.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The on list gets the normal and pressed textures and the off list gets sound_close_n and
		// sound_close_d. The button starts with the on textures until refreshSoundIcon picks the
		// right list.
		soundOnImages.add(soundBtn);
		 soundButton = new Button2(Screen.width - 18 - soundBtn.getWidth() / 2,
				 Screen.height - soundBtn.getHeight() / 2, 
				 soundBtn,
				 new ToggleMusicListener(this));
		 try {
			soundBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "sound_btn_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 soundButton.addRegion(soundBtn);
		 
		 soundOnImages.add(soundBtn);
		 try {
			soundBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "sound_close_n.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 soundOffImages.add(soundBtn);
		 
		 try {
			soundBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "sound_close_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 soundOffImages.add(soundBtn);
		
		 refreshSoundIcon();
	 }
	 
	 void refreshSoundIcon() {
		 // Reads the settings field soundEnabled directly rather than calling loadSoundEnabled.
		 if (settings.soundEnabled) {
			 soundButton.setRegions(soundOnImages);
		 } else {
			 soundButton.setRegions(soundOffImages);
		 }
	 }
	 
	 void initLevelBar() {
		 Texture levelBg = null;
		 try {
			levelBg = TextureLoader.load(getTextureCache(), GameActivity.this, "level_bg.png");
		} catch (IOException e) {
			e.printStackTrace();
			levelBg = null;
		}
		 
		 SpriteSheet numSheet = null;
		 try {
			numSheet = TextureLoader.loadSheet(getTextureCache(), GameActivity.this, "lv_num.png", 10, 1);
		} catch (IOException e) {
			e.printStackTrace();
			numSheet = null;
		}
		 
		 // The level badge shows the current level using a 10-frame digit sheet.
		 this.levelBar = new CounterButton(51.0F, 31.0F, levelBg, 
				 new ShowRankingDialogListener(this));
		 this.levelBar.init(numSheet, gameData.getCurrentLevel());
		 
		 // Starts as level_bg, so if pro_bg fails to load the bar falls back to the level
		 // background. The fill falls back the same way, while the frame stays null if either of
		 // the two loads below fails.
		 Texture  progressBarBg = levelBg;
		 try {
			progressBarBg = TextureLoader.load(getTextureCache(), GameActivity.this, "pro_bg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 this.progressBar = new LevelProgressBar(160.0F, 29.0F, progressBarBg);
		 
		 Texture progressBarIns = progressBarBg;
		 Texture progressBarFrame = null;
		 try {
			progressBarIns = 
					 TextureLoader.load(getTextureCache(), GameActivity.this, "pro_2.png");
			progressBarFrame = 
					 TextureLoader.load(getTextureCache(), GameActivity.this, "pro_3.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 progressBar.init(progressBarIns, progressBarFrame);
		 // The bar opens at the saved level progress; processWaves updates it after every wave.
		 progressBar.setPercent(gameData.getLevelProgress());
	 }
	 
	void initCoinCounter() {
		SpriteSheet coinSheet = null;
		Texture coinSign = null;
		try {
			coinSign = TextureLoader.load(getTextureCache(), GameActivity.this, "cointotalb.png");
			coinSheet = TextureLoader.loadSheet(getTextureCache(), GameActivity.this, "cointotal.png", 10, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.coinX = 160;
		this.coinY = 694;
		// The sign is placed half its height from the screen height, with the digits drawn at
		// (coinX, coinY). The counter starts at the stored gold, which update refreshes every
		// frame.
		this.coinCounter = new NumberDisplay(146, Screen.height - coinSign.getHeight() / 2, coinSign);
		this.coinCounter.init(coinSheet, this.coinX, coinY);
		this.coinCounter.setValue(this.gameData.loadGold(GameActivity.this));
		Overlay.get().setPos(coinX, coinY);
		
		// The clock textures fall back to the coin sheet and sign if their loads fail.
		SpriteSheet clockNumSheet = coinSheet;
		Texture clockSign = coinSign;

		try {
			clockNumSheet = TextureLoader.loadSheet(getTextureCache(), GameActivity.this, "time.png", 11, 1);
			clockSign = TextureLoader.load(getTextureCache(), GameActivity.this, "clocktime.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.clockTimer = new CountdownTimer(146,644,clockNumSheet);
		this.clockTimer.createColon(clockSign);
		this.clockTimer.restPosition();
		// Makes this activity the countdown listener, so onFinish runs when the timer ends.
		this.clockTimer.setListener(this);
		
		}
	
	void initBattery() {
		Texture barrel = null;
		try {
			barrel = TextureLoader.load(getTextureCache(),
					GameActivity.this, "battery1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Constructed at batteryPos before it has been computed; loadLevel then sets the real
		// position, size and texture.
		batteryBar = new ProjectileSprite(batteryPos[0],batteryPos[1], barrel);
		loadLevel(gameData.getBatteryId());
	}
	
	void initSpinButtons() {
		Sprite icon = null;
		Texture subBtn = this.uiLayer.getSubButton();
		Texture btn = null;
		Texture btnDown = null;
		
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "btn_bg.png");
			btnDown = TextureLoader.load(getTextureCache(), GameActivity.this, "btn_bg_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The two spin buttons sit half the battery base width either side of the screen centre.
		// The left one is the same background flipped horizontally.
		this.leftButton = new Button2((Screen.width / 2)
				- this.uiLayer.getBatteryBottom().getWidth() / 2,
				Screen.height - btn.getHeight() / 2, btn,new PrevStageListener(this));
		this.leftButton.setFlipX(true);
		
		// Each icon is offset 5 px outward from its button and 10 px along y, and is attached as a
		// child of the button.
		icon = new Sprite(this.leftButton.getX() - 5.0F,
				this.leftButton.getY() + 10.0F, subBtn);
		this.leftButton.addChild(icon);
		leftButton.addRegion(btnDown);
		Texture addBtn = this.uiLayer.getAddButton();
		
		this.rightButton = new Button2((Screen.width / 2)
				+ this.uiLayer.getBatteryBottom().getWidth() / 2,
				Screen.height - btn.getHeight() / 2, btn,
				new NextStageListener(this));
		
		icon = new Sprite(this.rightButton.getX() + 5.0F,
				this.rightButton.getY() + 10.0F, addBtn);
		this.rightButton.addChild(icon);
		rightButton.addRegion(btnDown);
	}
	
	void initPayButton() {
		Texture payBtn = null;
		try {
			payBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "pay_btn.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		payButton = new Button2(1218, 52, payBtn, new ShowPayDialogListener(this));
		try {
			payBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "pay_btn_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		payButton.addRegion(payBtn);
	}
	
	void initVipButton() {
		Texture vipBtn = null;
		try {
			vipBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "vip_btn.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		vipButton = new Button2(1097, 52, vipBtn, new ShowVipDialogListener(this));
		try {
			vipBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "vip_btn_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		vipButton.addRegion(vipBtn);
		
		try {
			vipBtn = TextureLoader.load(getTextureCache(), GameActivity.this, "vip.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The VIP icon and the VIP button show opposite states: VIP players see the icon and never
		// the purchase button.
		vipIcon = new Sprite(290, vipBtn.getHeight()/2, vipBtn);
		vipIcon.setVisible(gameData.isVip(GameActivity.this));
		vipButton.setVisible(!gameData.isVip(GameActivity.this));
	}
	
	void initSharedButton() {
		Texture btn = null;
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "shared_btn_n.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		sharedButton = new Button2(976, 52, btn, new ShowSharedDialogListener(this));
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "shared_btn_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		sharedButton.addRegion(btn);
		// Hidden for new users.
		sharedButton.setVisible(!gameData.isNewUser(GameActivity.this));
	}
	
	void initChaozhiButton() {
		Texture btn = null;
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "chaozhi_btn_n.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		chaozhiButton = new Button2(850, 52, btn, new ShowChaozhiDialogListener(this));
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "chaozhi_btn_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		chaozhiButton.addRegion(btn);
		// Hidden once the chaozhi flag is stored.
		chaozhiButton.setVisible(!gameData.isChaozhi(GameActivity.this));
	}
	
	void initHaohuaButton() {
		Texture btn = null;
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "haohua_btn_n.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		haohuaButton = new Button2(700, 52, btn, new ShowHaohuaDialogListener(this));
		try {
			btn = TextureLoader.load(getTextureCache(), GameActivity.this, "haohua_btn_d.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		haohuaButton.addRegion(btn);
		// Hidden once the haohua flag is stored.
		haohuaButton.setVisible(!gameData.isHaohua(GameActivity.this));
	}
	
	/**
	 * Switches the HUD base and barrel to a battery level. The centre is (Screen.width / 2,
	 * Screen.height - top height / 2); if the width were 1280 and the top 100 high, that gives
	 * (640, 670). The barrel is then placed at the centre plus the level's x and y, sized to its
	 * texture, and given the level's width and height as the pivot offset that moveBattery uses.
	 */
	void loadLevel(final int level) {

		this.uiLayer
		.setTexture(this, this.getTextureCache(), this.gameData.levelMap.get(
				level).getModel());
		
		this.batteryPos[0] = Screen.width/2;
		this.batteryPos[1] = Screen.height
		- this.uiLayer.getBatteryTop().getHeight() / 2;
		
		Texture barrel = null;
		try {
			barrel = TextureLoader.load(this.getTextureCache(), this,
					this.gameData.levelMap.get(level).getName());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.batteryBar.setPosition(
				this.batteryPos[0]
						+ this.gameData.levelMap.get(level).getX(),
						this.gameData.levelMap.get(level).getY()
						+ this.batteryPos[1]);
		this.batteryBar.setSize(barrel.getWidth(), barrel.getHeight());
		this.batteryBar.setOffset(this.gameData.levelMap.get(level).getWidth(),
				this.gameData.levelMap.get(level).getHeight());
		this.batteryBar.setRegion(barrel);
		
		// Only battery 6 has the two-frame six_anim effect; every other level switches the effect
		// off.
		if(level == 6){
			try {
			SpriteSheet effect=TextureLoader.loadSheet(
					this.getTextureCache(), this, "six_anim.png", 2, 1);
				batteryBar.attachEffect(effect);
				batteryBar.syncEffect();
				batteryBar.setEffectActive(true);
				batteryBar.playEffect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			batteryBar.setEffectActive(false);
		}
	}
	
	@Override
	public void update(float delta) {
		// The combo display updates first, then the world is scanned from the last sprite down, so
		// removing sprite j does not shift any index still to be visited.
		ComboTracker.getInstance().updateCombo(this, this.getDirector().getInputGroup(),
				 this.getTextureCache());
		com.bralanix.game.sprite.entity.Sprite rootNode;
		for (int j = this.world.getSpriteCount()-1; j >= 0; --j) {
			rootNode = this.world.getSprite(j);
			// Group 0 sprites carry a Particle tag and all others an Effect tag. Both flags tested
			// here are set by onNoCollision.
			if (rootNode.getGroup() == 0) {
				Particle node = (Particle)rootNode.getTag();
				if (node.active == true) {
					this.removeBrick(node);
				}
			} else {
				Effect node = (Effect)rootNode.getTag();
				if (node.visible == true) {
					this.removeEnemy(node);
				} else if(PlaneBombManager.getInstance().isBlasting()){
					if (!TargetManager.isOutside(
							rootNode, PlaneBombManager.getInstance().getBlastSpot())) {
						ResultUpdater.getInstance(this).update(rootNode, rootNode,
								-1.0F, -1.0F, this.tapListener, true);
					}
				}
			}
		}
		
		// The plane is created on the update pass instead of where pendingPlane is set, so sprite
		// creation stays on the frame loop; the flag is cleared after the call, so a throwing
		// createPlane would retry next frame.
		if (pendingPlane) {
			PlaneBombManager.getInstance().createPlane(this, 
					this.getDirector().getInputGroup(), this.getTextureCache(),
					640.0F, 1168.0F, new NirvanaSoundListener(this));
			pendingPlane = false;
		}
		
		// Cleared before sending, so message 12 goes out once per unlock.
		if (pendingUnlock) {
			pendingUnlock = false;
			this.handler.sendEmptyMessage(12);
		}
		
		// Wave results are handled only on frames where WaveManager reports an advance.
		if(WaveManager.getInstance().advance()){
			this.processWaves();
		}
		// On the first frame, onStartGame runs after the sprite scan and wave step.
		if (this.pendingStart) {
			this.onStartGame();
			this.pendingStart = false;
		}
		// Gold is reread from storage every frame, so changes made outside this activity also show
		// on the counter.
		this.coinCounter.setValue(this.gameData.loadGold(this));
	}

	/**
	 * Attaches the HUD to the foreground, starts the gold clock if needed, creates the tap
	 * listener that results use, and loads the saved unlock level.
	 */
	public void onStartGame() {
		this.getDirector().getForeground().addChild(this.uiLayer);
		this.startClockIfLowGold();
		initTapListener();
		GameActivity.unlockLevel=GameSettings.getInstance().loadInt(GameActivity.this, "jiesuo", 0);
		System.out.println("crazy onStartGame jiesuo:"+unlockLevel);
	}

	@Override
	public void onNoCollision(com.bralanix.game.sprite.entity.Sprite sprite) {
		float rotation = 0.0F;
		if (sprite.getGroup() == 0) {
			Particle node = (Particle) sprite.getTag();
			// Each frame without a collision costs one life tick; at zero the particle is only
			// flagged, and update removes it.
			node.lifeTicks -= 1;
			if (node.lifeTicks <= 0) {
				node.active = true;
			} else {
				rotation = sprite.getRotation();
				if (rotation > 0.0F) {
					if(sprite.getY() >= Screen.height ) {
						sprite.setRotation(-rotation);
						sprite.setAngle(-rotation);
					} else {
						sprite.setRotation(180.0F - rotation);
						sprite.setAngle(180.0F - rotation);
					}
				} else {
					if ((sprite.getX() > 0.0F) && (sprite.getX() < Screen.width)) {
						if(sprite.getY() >= Screen.height ) {
							sprite.setRotation(180.0F - rotation);
							sprite.setAngle(180.0F - rotation);
						} else {
							sprite.setRotation(-rotation);
							sprite.setAngle(-rotation);
						}
					}else{
						sprite.setRotation(-180.0F - rotation);
						sprite.setAngle(-180.0F - rotation);
					}
				}
			}
		} else {
			((Effect) sprite.getTag()).visible = true;
		}
	}
	
	/**
	 * Detaches the effect's sprite from the world renderers and the input group and returns it to
	 * the ParticleEmitter pool. It then recycles every hit box of the node and removes the node
	 * from the world.
	 */
	private void removeEnemy(Effect node) {
		
		SpriteBinding binding = this.world.getRenderers().findByTarget(node.sprite);
		if(!this.world.removeRenderer(binding)) {
		}
		
		if(!this.getDirector().getInputGroup().removeChild(node.sprite)) {
		}
		ParticleEmitter.recycle((ParticleEmitter) node.sprite);
		node.sprite = null;
		// Each hit box goes back to RectPool before node.node is removed from the world and
		// cleared; finished tells the owner that this effect is spent.
		for (int i = 0; i < node.node.getHitBoxCount(); ++i) {
			RectPool.recycle(node.node.getHitBox(i));
		}
		this.world.removeSprite(node.node);
		node.node = null;
		node.finished = true;
	}

	/**
	 * Same teardown as removeEnemy for a shot: the renderable goes back to the CometSprite pool,
	 * its hit boxes go to RectPool, and release clears the Particle.
	 */
	private void removeBrick(Particle body) {
		SpriteBinding binding = this.world.getRenderers().findByTarget(
				body.renderable);
		if (!this.world.removeRenderer(binding)) {
		}

		if (!this.getDirector().getInputGroup().removeChild(body.renderable)) {
		}

		CometSprite.recycle((CometSprite) body.renderable);
		for (int i = 0; i < body.body.getHitBoxCount(); ++i) {
			RectPool.recycle(body.body.getHitBox(i));
		}
		this.world.removeSprite(body.body);
		body.release();
	}
	
	@Override
	public boolean onCollision(com.bralanix.game.sprite.entity.Sprite first, com.bralanix.game.sprite.entity.Sprite second, float hitX, float hitY) {
		boolean result = false;
		
		com.bralanix.game.sprite.entity.Sprite shell = null;
		if (first.getGroup() == 0) {
			shell = first;	
		} else {
			shell = second;
		}
		
		Particle shellInfo = (Particle)shell.getTag();
		Overlay.get().showMarker(this, this.getDirector().getInputGroup(), this.getTextureCache(), shellInfo.elementType, 0);
		Overlay.get().moveTo(hitX, hitY);
		
		ResultUpdater.getInstance(this).update(first, second,
				hitX, hitY, this.tapListener, false);
		return result;
	}

	@Override
	public void onStep(Shell shell) {
		// Lane choice is ordered: magic 1 goes to leftLane whatever the shell type, then type 0
		// goes to rightLane, and everything else goes to towers.
		if(shell.tankType.getMagic() == 1) {
			this.spawner.leftLane.layoutShell(this, this.getDirector().getInputGroup(), this.world,this.getTextureCache(), shell);
		} else if (shell.shellType.type == 0) {
			this.spawner.rightLane.layoutShell(this, this.getDirector().getInputGroup(), this.world,this.getTextureCache(), shell);
		} else {
			this.spawner.towers.layoutShell(this, this.getDirector().getInputGroup(), this.world,this.getTextureCache(), shell);
		}
	}

	@Override
	public void onWaveDue(EnemySpawner spawner) {
		// Spawning is handed back to the spawner itself, together with this activity's input
		// group, world and texture cache.
		spawner.spawn(this, this.getDirector().getInputGroup(), this.world,this.getTextureCache(), spawner);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys step the music stream by one and show the system volume UI, then still fall
		// through to super.onKeyUp.
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			current++;
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			current--;
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);
		}
		// Only a first, non-repeated back release is consumed; it pauses and opens the settings
		// menu.
		if (keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			flag = true;
			this.pauseAndOpenMenu();
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public synchronized void resetInitialized() {
		com.bralanix.game.sprite.entity.Sprite node;
		// Removes in reverse for the same index reason as update, and returns every pooled
		// sprite before the world and sprite manager are cleared, so no pooled object is dropped
		// with the lists.
		for (int i = this.world.getSpriteCount() -1; i >= 0; --i) {
			node = this.world.getSprite(i);
			if (node.getGroup() == 0) {
				Particle body = (Particle)node.getTag();
				this.removeBrick(body);
			} else {
				Effect effect = (Effect)node.getTag();
				this.removeEnemy(effect);
			}
		}
		this.world.clear();
		this.getDirector().getInputGroup().clear();
		// The spawner, overlay and emitter cache are released only after every sprite has left the
		// world.
		spawner.release();
		Overlay.get().stop();
		emitter.clearCache();
		
		super.resetInitialized();
	}
	

	/**
	 * menuOpen is set before pausing, so a later resumeGame sees the menu as open and does not
	 * resume play.
	 */
	void pauseAndOpenMenu() {
		this.menuOpen = true;
		this.pauseGame();
		Dialogs.showSettingDialog(this, new SettingDialogListener(this));
	}
	
	private void initTapListener(){
		// Bound to this activity and shared by every ResultUpdater call from update and
		// onCollision.
		this.tapListener = new ShotForwardListener(this);
		
	}

	@Override
	public void onFinish() {
		int newGold;
		int coins;
		// On each countdown finish, VIP players get 10 gold and others get 5, so newGold is the new
		// gold total, for example 195 + 5 = 200. The timer restarts
		// only while the total stays below 200.
		if(gameData.isVip(this)){
			coins=this.gameData.loadGold(this);
			newGold= coins+10;
		}else{
			coins=this.gameData.loadGold(this);
			newGold= coins+5;
		}
		gameData.setGold(this, newGold);
		// The counter is set right away instead of waiting for the next update.
		this.coinCounter.setValue(newGold);
		if(newGold < 200){
			this.clockTimer.start();
		}
	}

	/**
	 * 暂停游戏
	 */
	@Override
	public synchronized void pauseGame() {
		// Music is paused only while sound is enabled, and game state is saved on every pause.
		super.pauseGame();
		if(settings.loadSoundEnabled(GameActivity.this)){
			this.musicPlayer.pauseMusicKeepPosition();
		}
		saveGameState();
		System.out.println("锟斤拷_锟斤拷onPauseGame...");
	}
	
	/**
	 * 恢复游戏
	 */
	@Override
	public synchronized void resumeGame() {
		// When paused is set by onPause and no dialog is open, resuming reopens the menu instead
		// of resuming play; closing the menu clears paused. Actual resumption needs every dialog
		// flag clear. upgradeGiftDialogOpen is not checked in either branch.
		if (this.paused && !payDialogOpen && !rankingDialogOpen && !menuOpen && !exitOpen 
				&& !vipDialogOpen && !dialogOpen  && !vipPayDialogOpen) {
			pauseAndOpenMenu();
		} else if (!payDialogOpen && !rankingDialogOpen && !menuOpen && !exitOpen 
				&& !vipDialogOpen && !dialogOpen  && !vipPayDialogOpen) {
			// The timer start is rebased before the base class resumes, and music resumes only
			// when sound is enabled.
			if (clockTimer != null) {
				clockTimer.rebaseStartTime();
			}
			super.resumeGame();
			if (settings.loadSoundEnabled(this)) {
				musicPlayer.resumeMusic();
			}
		}
	}
	
	/**
	 * Like the other dialog openers, this sets its flag, pauses, then shows the dialog with a
	 * listener bound to this activity.
	 */
	final void showRankingDialog() {
		rankingDialogOpen = true;
		pauseGame();
		Dialogs.showPromptDialog(this, new RankingDialogListener(this));
	}
	
	final void showVipDialog() {
		vipDialogOpen = true;
		pauseGame();
		Dialogs.showVipDialog(paid, this, new VipDialogListener(this));
	}
	
	final void showSharedDialog() {
		dialogOpen = true;
		pauseGame();	
		Dialogs.showSharedDialog(this, new SharedDialogListener(this));
	}
	
	final void showChaozhiDialog() {
		dialogOpen = true;
		pauseGame();
		Dialogs.showChaozhiDialog(this, new ChaozhiDialogListener(this));
	}
	
	final void showHaohuaDialog() {
		dialogOpen = true;
		pauseGame();
		Dialogs.showHaohuaDialog(this, new HaohuaDialogListener(this));
	}
	
	final void showJiesuo6Dialog() {
		dialogOpen = true;
		pauseGame();
		Dialogs.showJiesuo6Dialog(this, new UnlockDialogListener(this));
	}
	
	final void showPayDialog() {
		payDialogOpen = true;
		pauseGame();
		Dialogs.showPayDialog(this, new PayDialogListener(this));
	}
	
	final void toggleMusic() {
		// This local instance shadows the settings field. The new value is read back after saving
		// to decide between resuming and pausing the music.
		SoundSettings settings = SoundSettings.getInstance(GameActivity.this);
		settings.setSoundEnabled(GameActivity.this, !settings.loadSoundEnabled(GameActivity.this));
		
		if (settings.loadSoundEnabled(GameActivity.this)) {
			musicPlayer.resumeMusic();
		} else {
			musicPlayer.pauseMusicKeepPosition();
		}
		refreshSoundIcon();
	}
	
	void shareScore() {
		
		// At most one share per day: a repeat attempt only shows the shared toast.
		if(GameSettings.getInstance().isSharedToday(this)) {
			Toast.makeText(this, R.string.shared, Toast.LENGTH_SHORT).show();
		} else {
			this.getResources().getString(
					R.string.shared_str, GameSettings.getInstance().getWorldRanking(this));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Backgrounding with no dialog open opens the menu. paused is set either way, so a later
		// resumeGame with every flag clear reopens the menu instead of resuming play.
		if (!payDialogOpen && !rankingDialogOpen && !menuOpen && !exitOpen
				&& !vipDialogOpen && !vipPayDialogOpen && !dialogOpen && !upgradeGiftDialogOpen) {
			pauseAndOpenMenu();
		}
		paused = true;
		System.out.println("锟斤拷_锟斤拷 onPause...");
		saveGameState();
	}
	
	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Daily counters are reset and the hit rate reloaded each time the activity returns to the
		// foreground.
		GameSettings.getInstance().resetDaily(this);
		GameSettings.getInstance().loadHitRate(this);
	}
	
	private void initNirvana() {
		SpriteSheet sheet = null;
		Texture barrel = null;
		Texture empty = null;
		Texture full = null;
		Texture fullDown = null;
		Texture label = null;
		Texture progressIns = null;
		try {
			barrel = TextureLoader.load(
					getTextureCache(), GameActivity.this, "mult_bg.png");
			empty = TextureLoader.load(
					getTextureCache(), GameActivity.this, "mult.png");
			full = TextureLoader.load(
					getTextureCache(), GameActivity.this, "energy_full.png");
			fullDown = TextureLoader.load(
					getTextureCache(), GameActivity.this, "energy_full_press.png");
			label = TextureLoader.load(
					getTextureCache(), GameActivity.this, "energy_char.png");
			progressIns = TextureLoader.load(
					getTextureCache(), GameActivity.this, "prg_empty.png");
			sheet = TextureLoader.loadSheet(getTextureCache(), 
					GameActivity.this, "call_nirvana.png", 3, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int w = Screen.width;
		int h = Screen.height;
		// The nirvana button sits to the right of screen centre at w / 2 + 142 + half the base
		// width, and the button itself is drawn 23 px left and 12 px down from that point.
		int x = w / 2 + 117 + 25 + barrel.getWidth() / 2;
		int y = h - barrel.getHeight() / 2;
		nirvanaButton = new NirvanaButton(x - 23, y + 12, full, new NirvanaClickListener(this));
		nirvanaButton.setup(x, y, empty, fullDown, progressIns, label, sheet);
		// On first run, with no flag and no clicks, this stores a cost of 450 and progress 50 and
		// sets the flag, so the button opens at 50. Later launches load the last stored progress,
		// defaulting to 0.
		if (!GameSettings.getInstance().loadBoolean(this, "nirvana_is_first", false)
				&& GameSettings.getInstance().loadInt(this, "click_nirvana_count", 0) == 0) {
			GameSettings.getInstance().saveInt(GameActivity.this, "current_cost", 450);
			GameSettings.getInstance().saveInt(GameActivity.this, "nirvana_last_progress", 50);
			GameSettings.getInstance().saveBoolean(GameActivity.this, "nirvana_is_first", true);
		}
		
		int curCost = GameSettings.getInstance().loadInt(GameActivity.this, "nirvana_last_progress", 0);
		nirvanaButton.setProgress(curCost);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult");
	}
	
	private void initRankingView() {
		Texture texture = null;
		SpriteSheet sheet = null;
		try {
			texture = TextureLoader.load(
					getTextureCache(), GameActivity.this, "world_ranking.png");
			sheet = TextureLoader.loadSheet(getTextureCache(), GameActivity.this,
					"ranking_num.png",
					10, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int x, y;
		// Placed 5 px in from the right edge, at 156 (51 + 105) plus half the texture height along
		// y. GameSettings decides whether it is shown.
		x = Screen.width - texture.getWidth() / 2 - 5;
		y = texture.getHeight() / 2 + 51 + 105;
		rankingView = new DigitCounter(x, y, texture);
		rankingView.loadSprites(sheet);
		rankingView.showValue(GameSettings.getInstance().getWorldRanking(this));
		GameSettings.getInstance().updateRankingVisibility(this, rankingView);
	}
	
	final void showVipPayDialog() {
		vipPayDialogOpen = true;
		pauseGame();
		Dialogs.showVipPayDialog(this, new VipPayDialogListener(this));
	}
	
	private void refreshRanking() {
		// Only a visible ranking view is refreshed.
		if (rankingView != null && rankingView.isVisible()) {
			rankingView.showValue(GameSettings.getInstance().getWorldRanking(this));
		}
	}
	
	final void onLevelChanged(final int level) {
		// Reaching level 6 forces the ranking view visible and starts its animation.
		if (level == 6) {
			if (rankingView != null) {
				rankingView.showValue(GameSettings.getInstance().getWorldRanking(this));
				rankingView.setVisible(true);
				rankingView.startAnimation(true);
			}
		}
	}
	
	private void initRanking() {
		ResultPanel.getInstance().show(this, uiLayer, getTextureCache(),
				new MultiplierRefreshListener(this));
		multiplier = GameSettings.getInstance().getMultiple(this);
	}
	
	final void showUpgradeGiftDialog() {
		upgradeGiftDialogOpen = true;
		pauseGame();
		Dialogs.showUpgradeGiftDialog(this, new UpgradeGiftDialogListener(this));
	}
	
	final void showLevelUpOffer(final int level) {
		// Levels above 10 with remainder 1 modulo 5 (11, 16, 21) send message 10, and multiples of
		// 5 (5, 10, 15) send message 9. No level sends both.
		if (level > 10) {
			if (level % 5 == 1) {
				handler.sendEmptyMessage(10);
			}
		}
		if (level % 5 == 0) {
			handler.sendEmptyMessage(9);
		}
	}

	final boolean handleLevelBack(int curBattery, int cost, int gold) {
		boolean steppedDown = false;
		// Penalty applies only when cost exceeds gold and gold is positive. A multiplier of 5
		// steps down to 2 and 2 steps down to 1; any other value other than 1 still returns true
		// without changing. Once it is 1, the battery drops by one instead.
		if (gold > 0 && cost > gold) {
			if (multiplier != 1) {
				steppedDown = true;
				switch (multiplier) {
				case 2 :
					multiplier = 1;
					break;
				case 5 :
					multiplier = 2;
					break;
				}
				// The result panel is redrawn with the lowered multiplier.
				ResultPanel.getInstance().refreshWithCount(this, multiplier);
			} else {
				curBattery = gameData.getBatteryId();
				
				// Battery 1 is the floor and is never lowered. Dropping from 1 is blocked, and a
				// result of 0 is replaced by the top unlocked battery as a fallback.
				if(curBattery == 1) {
					return steppedDown;
				}
				curBattery--;
				if (curBattery == 0) {
					curBattery = gameData.computeTopBattery();
				}
				steppedDown = true;
				gameData.setBatteryId(GameActivity.this, curBattery);
				// The stored battery id is updated first, then loadLevel swaps the HUD and barrel
				// to it.
				loadLevel(curBattery);
			}
		}
		return steppedDown;
	}
	
	/**
	 * Drains WaveManager's list: the iterator removes each entry after it is handled, so no wave
	 * is processed twice. index is the wave group, multiplied by multiplier unless the wave is
	 * ready; group 3 with multiplier 2 gives 6. Each entry also updates ranking, combo, hit rate,
	 * marker and gold label before the level step.
	 */
	private void processWaves() {
		ArrayList<WaveEntry> waves = WaveManager.getInstance().getWaves();
		if (waves != null && waves.size() > 0) {
			int totalValue;
			int index = 0;
			int kills = 0;
			int seqType = 0;
			boolean noMiss = false;
			float offsetX = 0;
			float offsetY = 0;
			int digitType = 0;
			Iterator<WaveEntry> iterator = waves.iterator();
			while (iterator.hasNext()) {
				WaveEntry wave = iterator.next();
				seqType = wave.getGroup();
				noMiss = wave.isReady();
				kills = wave.getCount();
				totalValue = wave.getInterval();
				offsetX = wave.getX();
				offsetY = wave.getY();
				digitType = wave.getType();
				index = noMiss ? seqType : seqType * multiplier;
				
				refreshRanking();
				
				ComboTracker.getInstance().recordCombo(this, this.getDirector().getInputGroup(),
						 this.getTextureCache(), 0, Screen.height / 2);
				
				GameSettings.getInstance().decreaseHitRate(this);
				Overlay.get().showMarker(this, this.getDirector().getInputGroup(),
						this.getTextureCache(), kills, totalValue);
				Overlay.get().showLabel(this, this.getDirector().getInputGroup(),
						this.getTextureCache(), offsetX, offsetY, index, false,
						new GoldLabelCallback(this, seqType, noMiss));
				
				Overlay.get().moveTo(offsetX, offsetY);
				// Level and top battery are sampled before and after updateLevel so that a level-up,
				// and any change of top battery, can be detected for this wave.
				int prevLevel = gameData.getCurrentLevel();
				int oldTopBattery = gameData.computeTopBattery();
				gameData.updateLevel(digitType);
				int curLevel = gameData.getCurrentLevel();
				int curTopBattery = gameData.computeTopBattery();
				if (prevLevel != curLevel) {
					levelBar.setValue(curLevel);
					// Every level-up shows on the level bar. Reaching level 4 rereads the multiplier
					// instead of running the rest of the level-up path. A level-up while the old
					// top battery is 5 and nothing is unlocked yet persists "jiesuo" as 1 and defers the
					// unlock dialog to the next update through pendingUnlock.
					if (curLevel == 4) {
						ResultPanel.getInstance().refresh(this);
						multiplier = GameSettings.getInstance().getMultiple(this);
					} else if(oldTopBattery == 5 && GameActivity.unlockLevel==0){
						GameSettings.getInstance().saveInt(GameActivity.this, "jiesuo", 1);
						GameActivity.unlockLevel=1;
						pendingUnlock = true;
					} else {
						onLevelChanged(curLevel);
	
						GameSettings.getInstance().saveUserLevel(GameActivity.this, curLevel);
						
						// A new top battery is unlocked and equipped at once;
						// otherwise the level number is passed to showLevelUpOffer for its modulo-5
						// messages.
						if (curTopBattery != oldTopBattery) {
							UnlockCharManager.getInstance().createUnlockChar(
									this, this.getDirector().getInputGroup(),
									this.getTextureCache(),
									Screen.width / 2, Screen.height / 2,
									curTopBattery, new DelayedCall(
											this, curLevel));
							gameData.setBatteryId(GameActivity.this, curTopBattery);
							loadLevel(curTopBattery);
						} else {
							showLevelUpOffer(curLevel);
						}
					}
				}
				// The progress bar is updated for every wave, whether or not the level changed.
				progressBar.setPercent(gameData.getLevelProgress());
				// The countdown only runs while gold is below 200, matching startClockIfLowGold and
				// onFinish.
				if(gameData.loadGold(this)>=200){
					clockTimer.stop();
				}
				iterator.remove();
			}
		}
	}
	
	/**
	 * Persists the hit rate, writes the in-memory experience back to storage, and flushes the
	 * pending counts.
	 */
	private void saveGameState() {
		GameSettings.getInstance().saveHitRate(this);
		gameData.setExp(this, gameData.getExp());
		
		GameSettings.getInstance().flushCounts(this);
	}

}
