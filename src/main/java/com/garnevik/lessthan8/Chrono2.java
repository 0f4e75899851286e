package com.garnevik.lessthan8;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

    //=====================================SIMPLIFIED CHRONOMETER===========================

    /**
     * Class that implements a very simple timer
     *
     */
    public class Chrono2 extends TextView {

        /**
         * Only refreshed when the text is formatted, so it lags the clock by up to one tick.
         */
        public long timeElapsed ;
        private long mBase;
        private boolean mVisible;
        private boolean mStarted;
        private boolean mRunning;
        public long timeWhenStopped=0;


        public Chrono2(Context context) {
            this(context, null, 0);
        }

        public Chrono2(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Chrono2(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init () {

            // Base at construction time, so the display starts from zero before start() is called.
            mBase= SystemClock.elapsedRealtime();

            updateText(mBase);
        }

        /**
         * Set the time that the count-up timer is in reference to.
         *
         * @param base Use the {@link SystemClock#elapsedRealtime} time base.
         */
        public void setBase(long base) {
            mBase = base;
            // Notifies the listener at once, even while stopped.
            dispatchChronometerTick();
            updateText(SystemClock.elapsedRealtime());
        }

        public long getBase() {
            return mBase;
        }

        /**
         * Set the listener to be called when the chronometer changes.
         *
         * @param listener The listener.
         */
        public void setOnChronometerTickListener(OnChronometerTickListener listener) {
            mOnChronometerTickListener = listener;


        }

        /**
         * @return The listener (may be null) that is listening for chronometer change
         *         events.
         */
        public OnChronometerTickListener getOnChronometerTickListener() {
            return mOnChronometerTickListener;
        }

        /**
         * Start counting up from the current time.  This resets the base to now.
         *
         * Chronometer works by regularly scheduling messages to the handler while the
         * Widget is visible.  Each start() call should have a reciprocal call to {@link #stop}.
         */
        public void start() {

            // Resets to zero; resume after pause() through continueRunning(), which keeps the
            // base.
            mBase=SystemClock.elapsedRealtime();// start from beginning
            mStarted = true;
            updateRunning();
        }

        /**
         * Stop counting up.  This does not affect the base as set from {@link #setBase}, just
         * the view display.
         *
         * This stops the messages to the handler, effectively releasing resources that would
         * be held as the chronometer is running, via {@link #start}.
         */
        public void stop() {
            mStarted = false;

            updateRunning();
        }

        public void setStarted(boolean started) {
            mStarted = started;

            updateRunning();
        }

        /**
         * Counts a detached view as invisible so the pending tick is removed and the handler stops
         * reposting.
         */
        @Override protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            mVisible = false;
            updateRunning();
        }

        @Override protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            mVisible = visibility == VISIBLE;
            updateRunning();
        }

        /**
         * The now argument is not read; the text reflects the clock at the moment timeToString
         * runs.
         */
        private synchronized void updateText(long now) {

            // The ticking display leaves out hundredths and always keeps the leading ":" when
            // under a minute.
            setText(timeToString(false,false));
        }

        private void updateRunning() {
            // Ticks run only while both started and visible. Messages are posted or removed only
            // when this state flips, so repeated start() calls never queue a second tick chain.
            boolean running = mVisible && mStarted;
            if (running != mRunning) {
                if (running) {
                    updateText(SystemClock.elapsedRealtime());
                    dispatchChronometerTick();
                    // The text is updated now, and the first tick follows 1000 ms later.
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
                } else {
                    mHandler.removeMessages(TICK_WHAT);
                }
                mRunning = running;
            }
        }

        /**
         * Created with the constructing thread's Looper, so ticks and setText run on the UI thread
         * that built the view.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message m) {
                // Stops the chain: a stopped timer does not repost.
                if (mRunning) {
                    updateText(SystemClock.elapsedRealtime());
                    dispatchChronometerTick();
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
                }
            }
        };

        void dispatchChronometerTick() {
            if (mOnChronometerTickListener != null) {
                mOnChronometerTickListener.onChronometerTick(this);
            }
        }

        public long getTimeElapsed () {

            return timeElapsed;

        }

        private OnChronometerTickListener mOnChronometerTickListener;

        /**
         * The same code is used to post and to remove tick messages.
         */
        private static final int TICK_WHAT = 2;

        /**
         * A callback that notifies when the chronometer has incremented on its own.
         */    public interface OnChronometerTickListener {

            /**
             * Notification that the chronometer has changed.
             */
            void onChronometerTick(Chrono2 chronometer);


        }


        private static final String TAG = "Chronometer";



        public void pause() {

            // Negative offset: if started 5000 ms ago, this holds -5000.
            timeWhenStopped = getBase() - SystemClock.elapsedRealtime();

            stop();


        }

        public void continueRunning() {


            // now + (-5000) puts the base 5000 ms back, so elapsed time resumes from 5000.
            setBase (SystemClock.elapsedRealtime() + timeWhenStopped);


            // Sets the flag directly because start() would reset the base to now.
            mStarted = true;

            updateRunning();


        }


        private String timeToString (boolean plusHundredths, boolean plusPreGame) {


            timeElapsed = SystemClock.elapsedRealtime() - mBase;

            DecimalFormat formatDouble = new DecimalFormat("00");
            DecimalFormat formatOne = new DecimalFormat("0");
            DecimalFormat formatTriple = new DecimalFormat("000");

            // Example: 3,725,430 ms gives hours 1, minutes 2, seconds 5 and hundredths 43,
            // formatted with hundredths as "1:2:05.43".
            int hours = (int) (timeElapsed / (1000 * 60 * 60));
            int minutes = (int) (timeElapsed % (1000 * 60 * 60)) / (1000 * 60);
            int seconds = (int) ((timeElapsed % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
            // Hundredths of a second, 0 to 99; for example 30 ms gives 3, padded below to ".03".
            int hundredths = (int) (timeElapsed ) % 1000 / 10;

            String textTime = "";

            if (hours > 0) {
                if (hours < 10) {

                    textTime += formatOne.format(hours) + ":";

                } else {
                    if (hours < 100) {
                        textTime += formatDouble.format(hours) + ":";

                    } else {
                        textTime += formatTriple.format(hours) + ":";

                    }


                }

            }

            if (minutes > 0 || hours > 0) {
                if (minutes < 10) {
                    textTime += formatOne.format(minutes) + ":";
                } else {
                    textTime += formatDouble.format(minutes) + ":";
                }
            }
             else {

                // Under a minute, 7,250 ms formats as ":07.25", or as "07.25" when plusPreGame is
                // set.
                if (!plusPreGame) {
                    textTime += ":";

                }

            }

            if (seconds > -1) {
                if (seconds < 10 && minutes == 0) {

                    textTime += formatDouble.format(seconds);

                } else {
                    if (seconds < 10) {
                        textTime += formatDouble.format(seconds);
                    } else {
                        textTime += formatOne.format(seconds);
                    }
                }

            } else {

                // Reached only when elapsed time is negative, that is, the base lies in the
                // future.
                textTime += "00";

            }


            if (plusHundredths) {
                if (hundredths < 10) {

                    textTime += ".0" + hundredths;
                } else {

                    textTime += "." + hundredths;
                }
            }

            return textTime;
        } // Returns the elapsed time formatted as a String


        /**
         * Includes hundredths; plusPreGame drops the lone ":" shown under a minute.
         */
        public String getTextString (boolean plusPreGame) {

            return timeToString(true, plusPreGame);

        }

    }
