/*
 * Drives the game's menu screens by showing and hiding views it looks up through the owning
 * activity, attaching fresh click and seek-bar listeners each time a screen opens. goToMenu shows
 * the main menu and wires its buttons to the settings, high-score, help and about screens.
 * runBackMenu asks whether to leave the game. Open screens are tracked by index in isMenuOpen,
 * which the help and back-dialog handlers read to decide between returning to the main menu and
 * going back to play. Settings sit in public static fields that other classes can read, and score
 * resets and slider moves are stored through the activity's saveAllPrefs.
 */
package com.garnevik.lessthan8;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

//This class holds data and functions related to menus.

public class Menus {

	/**
	 * Activity that owns every view looked up here; all lookups, saves and game actions go through
	 * it.
	 */
	private MyActivity parent;
	/**
	 * Static, so every Menus instance and any other class read the same values; the flip methods
	 * and settings listeners below change them.
	 */
	public static boolean isSoundOn = true;
	public static boolean isMusicOn = false;
	public static boolean isAnimationOn = true;
	public static boolean isVibrationOn = false;
	public static boolean isLeftHandedModeOn = false;
	public static boolean hardcoreOn = false;
	/**
	 * Chooses which score table the high-scores labels show; the hardcore switch flips it and
	 * passes it to setHighScoreLabels.
	 */
	public static boolean hardcoreMenusSetting = false;
	public static boolean notificationsEnabled = true;
	
	/**
	 * Both hold the raw seek-bar progress; the players divide by 100, so 100 gives the full
	 * per-sound or relative music volume.
	 */
	public static float menuMusicLevel = 100;
	public static float menuSoundLevel = 100;
	
	public String onCaption = "ON";						// what to put on the button when it is switched on
	public String offCaption = "OFF";					// what to put on the button when it's switched off
	/**
	 * Thirteen slots, indexed by screen: this class uses 0 main menu, 1 back dialog, 2 settings, 5
	 * high scores, 7 help, 11 about and 12 reset confirmation.
	 */
	public boolean[] isMenuOpen = { false, false, false, false, false, false, 			// Menus class is keeping track
			false, false, false, false, false, false, false };							// of which menus are open.
	/**
	 * Index of the next help page to show; it persists between openings, so showHelpMenu resets
	 * it.
	 */
	public int helpScreenCounter = 1;													// keep track of help screen
	
	public Menus(MyActivity parent) {
		this.parent = parent;
	}

	
	/**
	 * Hides the main menu and shows the high-score screen, then attaches all three listeners again
	 * on every call; each setOnClickListener replaces the previous listener, so repeated opens do
	 * not stack handlers.
	 */
	public void showHighScoresMenu() {										// show the high scores menu
		parent.findViewById(R.id.mainMenu).setVisibility(View.INVISIBLE);	// hide the main menu
		
		View theMenu = parent.findViewById(R.id.highScoresMenu);
		theMenu.setVisibility(View.VISIBLE);
		View resetScores = parent.findViewById(R.id.resetScoresButton);		// reset score button
		View submitScore = parent.findViewById(R.id.submitScoreButton); 	// submit score button
		View hhSwitch = parent.findViewById(R.id.highscoreHardcoreSwitch);	// switch easy hard scores
		
		theMenu.setVisibility(View.VISIBLE);								// make it visible

		hhSwitch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped first so that the labels and the wins display are both
				// redrawn for the newly chosen table.
				hardcoreMenusSetting = !hardcoreMenusSetting;				// Flip the setting
				parent.setHighScoreLabels(hardcoreMenusSetting);			// Show the labels for the chosen setting
				parent.updateWinsDisplay();
			}
		});
		
		resetScores.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting goes through the confirmation dialog rather than clearing scores
				// straight away.
				areYouSure();
				
			}
		});
		
		submitScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.submitBestTimes();
			}
		});
		
		parent.makeUnclickable(R.id.menu3);
	}

	
	/**
	 * Overwrites slots 4 down to 0 of both the hardcore and easy tables with the default name and
	 * zero points, so all four arrays need at least five entries; the result is saved before
	 * loadScoresFromString runs.
	 */
	private void resetAllScores() {
		for (int i=4;i>-1;i--) {
			parent.highScoreName[i] = parent.defaultPlayerNameAfterReset;
			parent.highScorePoints[i] = 0;
			parent.highScoreNameEasy[i] = parent.defaultPlayerNameAfterReset;
			parent.highScorePointsEasy[i] = 0;
		}
		parent.saveAllPrefs();
		parent.loadScoresFromString();
	}
	
	/**
	 * Shows the same screen as showHighScoresMenu but attaches no listeners and leaves
	 * isMenuOpen[5] unset, so its buttons keep whatever handlers were attached earlier.
	 */
	public void showHighScoresMenuAfterWin() {								// show highscores when you win
	
		parent.findViewById(R.id.mainMenu).setVisibility(View.INVISIBLE);
		parent.findViewById(R.id.highScoresMenu).setVisibility(View.VISIBLE);
		parent.makeUnclickable(R.id.menu3);
	}
	

	public void showHelpMenu() {
		// The two arrays are index-aligned page by page; helpScreen supplies only the page count,
		// 5, that the tap handler tests against.
		final int[] helpScreen = { R.raw.help1, R.raw.help2, R.raw.help3, R.raw.help4, R.raw.help5 };
		final int[] helpScreenViewIds = { R.id.help1, R.id.help2, R.id.help3, R.id.help4, R.id.help5 };	

		final ImageView[] helpBG = { 	parent.findViewById(helpScreenViewIds[0]),
										parent.findViewById(helpScreenViewIds[1]), 
										parent.findViewById(helpScreenViewIds[2]),
										parent.findViewById(helpScreenViewIds[3]),
										parent.findViewById(helpScreenViewIds[4])};
		
		// Reset so that reopening help always starts from the first page.
		helpScreenCounter = 1;
		
		final View previousMenu = parent.findViewById(R.id.mainMenu);
		// The main menu is hidden only when it is open; the closing tap reads the same flag to
		// choose between showing it again and restarting the game.
		if (isMenuOpen[0]) {												// check if main menu is
			previousMenu.setVisibility(View.INVISIBLE);						// open, if it is, hide it
		}
		final View theMenu = parent.findViewById(R.id.helpScreen);
		
		theMenu.setVisibility(View.VISIBLE);
		helpBG[0].setVisibility(View.VISIBLE);
		
		theMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap hides page counter-1 and shows page counter. Starting at 1, taps one to
				// four move to pages 2 to 5 and raise the counter to 5. The fifth tap fails the
				// test, hides page 5 and closes help.
				if (helpScreenCounter<helpScreen.length) {
					helpBG[helpScreenCounter-1].setVisibility(View.INVISIBLE);
					helpBG[helpScreenCounter].setVisibility(View.VISIBLE);
					helpScreenCounter++;
				} else {
					helpBG[helpScreenCounter-1].setVisibility(View.INVISIBLE);
					// The help flag is cleared here; goToMenu's help button sets it after
					// showHelpMenu returns.
					isMenuOpen[7] = false;
					theMenu.setVisibility(View.INVISIBLE);
					if (isMenuOpen[0]) {								// if previous menu was open
						previousMenu.setVisibility(View.VISIBLE);		// if previous menu was open, show the menu
					} else {
						// Help was opened from outside the main menu, so closing it starts a new
						// game.
						parent.restartGame();							// if it wasn't, restart the game
					}
				}
			}
		});
		
	}
	
	
	/**
	 * Hides the main menu and wires the settings controls; toggle buttons delegate to the flip
	 * methods, which also update the button caption.
	 */
	public void showSettingsMenu() {
		parent.findViewById(R.id.mainMenu).setVisibility(View.INVISIBLE);
		
		View theMenu = parent.findViewById(R.id.settingsMenu);
		View saySound = parent.findViewById(R.id.soundOnOffButton);
		View sayMusic = parent.findViewById(R.id.musicOnOffButton);
		View sayLeftHanded = parent.findViewById(R.id.leftHandedOnOffButton);
		Switch sayNotif = parent.findViewById(R.id.switch1);
		Switch sayAnimation = parent.findViewById(R.id.switch2);
		Switch sayVibration = parent.findViewById(R.id.switch3);
		SeekBar soundBar = parent.findViewById(R.id.seekBar);
		SeekBar musicBar = parent.findViewById(R.id.seekBar2);
		
		theMenu.setVisibility(View.VISIBLE);
		parent.makeUnclickable(R.id.menu5);

		saySound.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				flipSoundSetting();
			}
		});
		
		sayMusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipMusicSetting();
			}
		});
	
		sayAnimation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipAnimationSetting();
			}
		});
		
		sayVibration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipVibrationSetting();
			}
		});
		
		sayLeftHanded.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipLeftHandedSetting();
			}
		});
	
		sayNotif.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the static flag directly; unlike the other toggles it sets no caption
				// here.
				notificationsEnabled = !notificationsEnabled;
			}
		});
		
		soundBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			// Fires on every progress change, whether or not fromUser is set, and saves all
			// preferences on each step of a drag; progress 40 stores 40.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				menuSoundLevel = progress;
				parent.saveAllPrefs();
				System.out.println(menuSoundLevel);
			}
		});
		
		musicBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				menuMusicLevel = progress;
				parent.saveAllPrefs();
				// Scaled to a fraction before the call: progress 40 passes 0.4, which MusicPlayer
				// multiplies further; sound level is instead passed undivided to playSound, which
				// does its own division.
				parent.musicPlayer.adjustMusicVolume(menuMusicLevel / 100);
			}
		});
		
	}

	/**
	 * Marks the main menu open, shows it and the back button (fading in when animation is on),
	 * then wires each button; each submenu button shows its screen and only then sets that
	 * screen's isMenuOpen flag.
	 */
	public void goToMenu() {
		isMenuOpen[0] = true;
		View theMenu = parent.findViewById(R.id.mainMenu);
		parent.makeUnclickable(R.id.menu1);
		View saySettings = parent.findViewById(R.id.settingsButton);
		View sayHighScores = parent.findViewById(R.id.highScoresButton);
		View sayHelp = parent.findViewById(R.id.helpButton);
		View sayLeaderboard = parent.findViewById(R.id.leaderboardButton);
		View sayAbout = parent.findViewById(R.id.aboutButton);
		View sayBuy = parent.findViewById(R.id.buyButton);
		View sayAchievements = parent.findViewById(R.id.achievementsButton);

		if (isAnimationOn) {
			parent.fadeIn(theMenu);
		} else {
			theMenu.setVisibility(View.VISIBLE);
		}
		
		// The back button is shown with the main menu, so runBackMenu's No handler leaves it
		// visible while the main menu is open.
		View backButtonGG = parent.findViewById(R.id.backButtonGG);

		if (isAnimationOn) {
			parent.fadeIn(backButtonGG);
		} else {
			backButtonGG.setVisibility(View.VISIBLE);
		}

		saySettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingsMenu();
				isMenuOpen[2] = true;
			}
		});
		sayBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parent.buyFull();
			}

		});

		sayHighScores.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parent.setHighScoreLabels(hardcoreMenusSetting);
				showHighScoresMenu();
				// Set after showHighScoresMenu returns; showHighScoresMenu does not read this
				// flag.
				isMenuOpen[5] = true;
			}
		});

		sayHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpMenu();
				isMenuOpen[7] = true;
			}
		});

		sayLeaderboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.showLeaderBoard();
			}
		});
		
		sayAchievements.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.showAchievements();
			}
		});

		
		sayAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout();
			}
		});

	}

	public void showAbout() {
		// Marks the about screen open and shows it; no closing listener is attached here.
		isMenuOpen[11] = true;
		View theMenu = parent.findViewById(R.id.aboutMenu);
		if (isAnimationOn) {
			parent.fadeIn(theMenu);
		} else {
			theMenu.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Shows the leave-game dialog with the back button; Yes saves and ends the process, No just
	 * hides the dialog.
	 */
	public void runBackMenu() {
		isMenuOpen[1] = true;
		View theMenu = parent.findViewById(R.id.backButtonMenu);
		View sayYes = parent.findViewById(R.id.leaveGameQuestionYes);
		View sayNo = parent.findViewById(R.id.leaveGameQuestionNo);
		View backButtonGG = parent.findViewById(R.id.backButtonGG);

		if (isAnimationOn) {
			parent.fadeIn(theMenu);
		} else {
			theMenu.setVisibility(View.VISIBLE);
		}
		
		if (isAnimationOn) {
			parent.fadeIn(backButtonGG);
		} else {
			backButtonGG.setVisibility(View.VISIBLE);
		}
		
		parent.makeUnclickable(R.id.menu7);

		sayYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are saved before killProcess ends the app's own process.
				parent.saveAllPrefs();									// Save all preferences as they are set at the moment
				parent.findViewById(R.id.backButtonMenu).setVisibility(View.INVISIBLE);
				android.os.Process.killProcess(android.os.Process.myPid());
				parent.gameIsRunning = false;
				System.exit(1);
			}
		});

		sayNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View theMenu = parent.findViewById(R.id.backButtonMenu);
				theMenu.setVisibility(View.INVISIBLE);
				// While the main menu is open, flag 1 stays set and the back button stays visible
				// alongside the main menu.
				if (!isMenuOpen[0]) {
					isMenuOpen[1] = false;									// insures the back button is invisible if main menu is not open
					View backButtonGG = parent.findViewById(R.id.backButtonGG);
					backButtonGG.setVisibility(View.INVISIBLE);
				}

			}
		});
		

	}
	
	
	
	/**
	 * Swaps the high-score screen for the confirmation dialog; both answers swap back and clear
	 * flag 12, but only Yes calls resetAllScores. The views are final so the listeners can use
	 * them.
	 */
	public void areYouSure() {
		isMenuOpen[12] = true;
		final View theMenu = parent.findViewById(R.id.areYouSure);
		final View highScoresMenu = parent.findViewById(R.id.highScoresMenu);
		final View sayYes = parent.findViewById(R.id.yesReset);
		final View sayNo = parent.findViewById(R.id.noReset);

		theMenu.setVisibility(View.VISIBLE);
		highScoresMenu.setVisibility(View.INVISIBLE);
		parent.makeUnclickable(R.id.textView9);

		sayYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAllScores();
				theMenu.setVisibility(View.INVISIBLE);
				highScoresMenu.setVisibility(View.VISIBLE);
				isMenuOpen[12] = false;
			}
		});

		sayNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				theMenu.setVisibility(View.INVISIBLE);
				highScoresMenu.setVisibility(View.VISIBLE);
				isMenuOpen[12] = false;
				
			}
		});
	}

	
	
	
	
	
	
	/**
	 * Each flip method toggles its static flag and sets the matching button to onCaption or
	 * offCaption.
	 */
	public void flipSoundSetting() {
		TextView soundOnOffButton = parent.findViewById(R.id.soundOnOffButton);
		if (!isSoundOn) {
			isSoundOn = true;
			soundOnOffButton.setText(onCaption);
		} else {
			isSoundOn = false;
			soundOnOffButton.setText(offCaption);
		}
	}

	public void flipMusicSetting() {
		TextView musicOnOffButton = parent.findViewById(R.id.musicOnOffButton);
		if (!isMusicOn) {
			isMusicOn = true;
			musicOnOffButton.setText(onCaption);
			// Music playback follows the flag at once through the activity.
			parent.startTheMusic();
		} else {
			isMusicOn = false;
			musicOnOffButton.setText(offCaption);
			parent.pauseTheMusic();
		}

	}

	public void flipAnimationSetting() {
		TextView animationOnOffButton = parent.findViewById(R.id.animationOnOffButton);
		if (!isAnimationOn) {
			isAnimationOn = true;
			animationOnOffButton.setText(onCaption);
		} else {
			isAnimationOn = false;
			animationOnOffButton.setText(offCaption);
		}
	}

	public void flipVibrationSetting() {
		TextView vibrationOnOffButton = parent.findViewById(R.id.vibrationOnOffButton);
		// On a device reporting no vibration, neither the flag nor the caption changes.
		if (parent.deviceHasVibrationFunction()) {
			if (!isVibrationOn) {
				isVibrationOn = true;
				vibrationOnOffButton.setText(onCaption);
			} else {
				isVibrationOn = false;
				vibrationOnOffButton.setText(offCaption);
			}
		}
	}

	public void flipLeftHandedSetting() {
		TextView leftHandedOnOffButton = parent.findViewById(R.id.leftHandedOnOffButton);
		if (!isLeftHandedModeOn) {
			isLeftHandedModeOn = true;
			// textForHandOption reads the flag, so it must be called after the flag is assigned to
			// show the new side.
			leftHandedOnOffButton.setText(textForHandOption());
			parent.setLeftHanded(true);
		} else {
			isLeftHandedModeOn = false;
			leftHandedOnOffButton.setText(textForHandOption());
			parent.setLeftHanded(false);
		}
	}

	/**
	 * Caption for the hand option: "LEFT" when left-handed mode is on, otherwise "RIGHT".
	 */
	public String textForHandOption() {
		if (isLeftHandedModeOn) {
			return "LEFT";
		} else {
			return "RIGHT";
		}

	}

	
}
