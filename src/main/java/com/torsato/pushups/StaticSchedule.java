/*
 * Stores the user's progress through a fixed push-up programme in one private SharedPreferences
 * file and holds a built-in table of rep targets. Static helpers read and write the current state
 * number, the test rep count, an alarm flag and a scheduled date, and each setter commits before
 * it returns. resetProgress clears the state, date and alarm flag together and cancels the alarm
 * through AlarmReceiver. A singleton that is created on first use builds a map from state number
 * to DaySchedule. Callers look up a day by its state, then ask it for the reps of a set at a given
 * level, which it resolves through the first Exercise whose level range contains that level.
 */
package com.torsato.pushups;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class that provides information on the various days and weeks
 */
public class StaticSchedule
{
    /**
     * Name of the one preferences file that every static getter and setter opens, so all keys
     * below share a single store.
     */
    private final static String MAIN_PREFS = "MainPrefs";

    /**
     * State numbers run without gaps from 0 to 23 in programme order. They are saved under the
     * "state" key and used as schedule map keys, but only the WEEK_n_DAY_m states get map entries,
     * so INTRO, INITIAL_TEST, the exhaustion states and FINAL_TEST have no DaySchedule.
     */
    public static final int INTRO = 0;
    public static final int INITIAL_TEST = 1;
    public static final int WEEK_1_DAY_1 = 2;
    public static final int WEEK_1_DAY_2 = 3;
    public static final int WEEK_1_DAY_3 = 4;
    public static final int WEEK_2_DAY_1 = 5;
    public static final int WEEK_2_DAY_2 = 6;
    public static final int WEEK_2_DAY_3 = 7;
    public static final int WEEK_2_EXHAUST = 8;
    public static final int WEEK_3_DAY_1 = 9;
    public static final int WEEK_3_DAY_2 = 10;
    public static final int WEEK_3_DAY_3 = 11;
    public static final int WEEK_4_DAY_1 = 12;
    public static final int WEEK_4_DAY_2 = 13;
    public static final int WEEK_4_DAY_3 = 14;
    public static final int WEEK_4_EXHAUST = 15;
    public static final int WEEK_5_DAY_1 = 16;
    public static final int WEEK_5_DAY_2 = 17;
    public static final int WEEK_5_DAY_3 = 18;
    public static final int WEEK_5_EXHAUST = 19;
    public static final int WEEK_6_DAY_1 = 20;
    public static final int WEEK_6_DAY_2 = 21;
    public static final int WEEK_6_DAY_3 = 22;
    public static final int FINAL_TEST = 23;

    /**
     * Stays null until the first getInstance call, then holds the same instance for every later
     * call.
     */
    private static StaticSchedule _instance = null;

    /**
     * Keyed by the state constants above and filled once by initScheduleMap in the constructor.
     */
    private Map<Integer, DaySchedule> m_ScheduleMap;

    /**
     * Writes the rep count under "test_reps". getTestReps reads it back and returns -1 when
     * nothing was ever stored.
     */
    public static void storeTestReps(Context context, int testReps){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putInt("test_reps", testReps);

        // commit writes synchronously and returns whether it succeeded; that result is discarded
        // here and in the other setters.
        prefsEditor.commit();
    }

    /**
     * Returns false when the flag was never stored, and also after resetProgress.
     */
    public static boolean getIsAlarmSet(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);

        return sharedPrefs.getBoolean("alarm_set", false);
    }
    public static void storeIsAlarmSet(Context context, boolean alarmSet){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putBoolean("alarm_set", alarmSet);

        prefsEditor.commit();

    }
    public static int getTestReps(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);


        // A default of -1 means no test result has been saved, and resetProgress does not clear
        // this key.
        return sharedPrefs.getInt("test_reps", -1);
    }

    public static int getState(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);


        // Falls back to INTRO when no state is saved, so a first run starts at the introduction.
        return sharedPrefs.getInt("state", INTRO);
    }

    public static void storeState(Context context, int state){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putInt("state", state);

        prefsEditor.commit();
    }

    /**
     * Decodes the eight-digit ddmmyyyy string written by storeScheduledDate. The "?" marker, or a
     * missing key, yields null.
     */
    public static Date getScheduledDate(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);

        String dateStr = sharedPrefs.getString("scheduled_for", "?");
        Date schedDate = null;

        if(dateStr.compareTo("?") != 0){

            // The fixed substring positions depend on exactly eight digits. A shorter or
            // non-numeric string throws instead of returning null.
            int day = Integer.valueOf(dateStr.substring(0, 2));             //dd
            int month = Integer.valueOf(dateStr.substring(2, 4));           //mm
            int year = Integer.valueOf(dateStr.substring(4, 8));            //yyyy

            // The Date(int, int, int) constructor takes years since 1900 and a zero-based month.
            // The stored month came from Calendar.MONTH, which is also zero-based, so it passes
            // through unchanged: a stored "02" is Calendar.MARCH and Date also reads 2 as March.
            schedDate = new Date(year - 1900, month, day);

        }

        return schedDate;
    }

    /**
     * Passing null stores the "?" marker, after which getScheduledDate returns null.
     */
    public static void storeScheduledDate(Context context, Calendar when){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        if(when == null){
            prefsEditor.putString("scheduled_for", "?");
        }else{
            // The day and month are padded to two digits and the year to four, which always gives
            // the eight characters that getScheduledDate slices. The month stays zero-based, so
            // January is written as 00.
            String dateStr = String.format("%02d%02d%04d", when.get(Calendar.DAY_OF_MONTH), when.get(Calendar.MONTH), when.get(Calendar.YEAR));
            prefsEditor.putString("scheduled_for", dateStr);
        }
        prefsEditor.commit();
    }

    /**
     * Resets the state, scheduled date and alarm flag in one commit. The "test_reps" value is left
     * as it is.
     */
    public static void resetProgress(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(MAIN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putString("scheduled_for", "?");
        prefsEditor.putInt("state", INTRO);
        prefsEditor.putBoolean("alarm_set", false);

        // The alarm is cancelled while the preference edits are still pending; they reach the
        // store only at the commit below.
        AlarmReceiver.cancelAlarm(context);

        prefsEditor.commit();
    }

    /**
     * Turns a state number into its localized label from string resources. FINAL_TEST uses the
     * hundred_pushups string.
     */
    public static String stateToSingleLine(int state, Context ctx){
        String state_str;
        
        switch(state){
            case StaticSchedule.INTRO:{
                state_str = ctx.getString(R.string.introduction);
            }break;
            case StaticSchedule.INITIAL_TEST:{
                state_str = ctx.getString(R.string.initial_test);
            }break;
            case StaticSchedule.WEEK_1_DAY_1: {
                state_str = ctx.getString(R.string.week_1_day_1);
            }break;
            case StaticSchedule.WEEK_1_DAY_2: {
                state_str = ctx.getString(R.string.week_1_day_2);
            }break;
            case StaticSchedule.WEEK_1_DAY_3: {
                state_str = ctx.getString(R.string.week_1_day_3);
            }break;
            case StaticSchedule.WEEK_2_DAY_1: {
                state_str = ctx.getString(R.string.week_2_day_1);
            }break;
            case StaticSchedule.WEEK_2_DAY_2:{
                state_str = ctx.getString(R.string.week_2_day_2);
            }break;
            case StaticSchedule.WEEK_2_DAY_3:{
                state_str = ctx.getString(R.string.week_2_day_3);
            }break;
            case StaticSchedule.WEEK_2_EXHAUST:{
                state_str = ctx.getString(R.string.week_2_exhaustion);
            }break;
            case StaticSchedule.WEEK_3_DAY_1:{
                state_str = ctx.getString(R.string.week_3_day_1);
            }break;
            case StaticSchedule.WEEK_3_DAY_2:{
                state_str = ctx.getString(R.string.week_3_day_2);
            }break;
            case StaticSchedule.WEEK_3_DAY_3:{
                state_str = ctx.getString(R.string.week_3_day_3);
            }break;
            case StaticSchedule.WEEK_4_DAY_1:{
                state_str = ctx.getString(R.string.week_4_day_1);
            }break;
            case StaticSchedule.WEEK_4_DAY_2:{
                state_str = ctx.getString(R.string.week_4_day_2);
            }break;
            case StaticSchedule.WEEK_4_DAY_3:{
                state_str = ctx.getString(R.string.week_4_day_3);
            }break;
            case StaticSchedule.WEEK_4_EXHAUST:{
                state_str = ctx.getString(R.string.week_4_exhaustion);
            }break;
            case StaticSchedule.WEEK_5_DAY_1:{
                state_str = ctx.getString(R.string.week_5_day_1);
            }break;
            case StaticSchedule.WEEK_5_DAY_2:{
                state_str = ctx.getString(R.string.week_5_day_2);
            }break;
            case StaticSchedule.WEEK_5_DAY_3:{
                state_str = ctx.getString(R.string.week_5_day_3);
            }break;
            case StaticSchedule.WEEK_5_EXHAUST:{
                state_str = ctx.getString(R.string.week_5_exhaustion);
            }break;
            case StaticSchedule.WEEK_6_DAY_1:{
                state_str = ctx.getString(R.string.week_6_day_1);
            }break;
            case StaticSchedule.WEEK_6_DAY_2:{
                state_str = ctx.getString(R.string.week_6_day_2);
            }break;
            case StaticSchedule.WEEK_6_DAY_3:{
                state_str = ctx.getString(R.string.week_6_day_3);
            }break;
            case StaticSchedule.FINAL_TEST:{
                state_str = ctx.getString(R.string.hundred_pushups);
            }break;
            // Any number outside 0 to 23 ends up here and gets fixed text that is not localized.
            default:{
                state_str = "Say What?!";
            }break;
        }

        return state_str;
    }

    /**
     * Builds the full schedule table once, so getDaySchedule needs no further setup.
     */
    private StaticSchedule(){

        m_ScheduleMap = new HashMap<Integer, DaySchedule>();

        initScheduleMap();
    }

    /**
     * The null check repeats the one in getInstance, so a second call never replaces an existing
     * instance.
     */
    private static void createInstance(){
        if(_instance == null){

            _instance = new StaticSchedule();
        }
    }
    public static StaticSchedule getInstance(){
        if(_instance==null){
            createInstance();
        }

        return _instance;
    }

    /**
     * Returns null for any state that has no entry, such as INTRO, the tests or the exhaustion
     * states.
     */
    public DaySchedule getDaySchedule(int state){
        return m_ScheduleMap.get(state);
    }


    /**
     * One training day: its week and day numbers, a set count, a rest value and a list of
     * level-banded Exercises that hold the per-set reps.
     */
    public static final class DaySchedule{
        private List<Exercise> m_Exercises = new ArrayList<Exercise>();

        private int m_Sets;
        private int m_Rest;
        private int m_Week;
        private int m_Day;

        public DaySchedule(int week, int day, int sets, int rest){
            m_Sets = sets;
            m_Rest = rest;

            m_Week = week;
            m_Day = day;
        }

        /**
         * Order matters because getSetReps uses the first exercise whose range matches, so bands
         * that overlap resolve to the one added earlier.
         */
        public void addExercise(Exercise exercise){
            m_Exercises.add(exercise);
        }

        /**
         * The set count comes from the constructor and is not derived from the rep arrays; in the
         * table each exercise lists exactly that many reps.
         */
        public int getSetCount(){
            return m_Sets;
        }

        public int getRest(){
            return m_Rest;
        }

        public int getWeek(){
            return m_Week;
        }
        public int getDay(){
            return m_Day;
        }
        /**
         * Scans the exercises in the order they were added and returns the reps of the zero-based
         * setNo from the first one covering level, or -1 if none covers it. For WEEK_1_DAY_1 at
         * level 8, the 0 to 5 band fails and the 6 to 10 band matches, so setNo 0 gives 6 and
         * setNo 4 gives 5. A setNo outside the array throws.
         */
        public int getSetReps(int setNo, int level){
            int reps = -1;

            for(int i=0;i<m_Exercises.size();i++){
                if(m_Exercises.get(i).isLevel(level)){

                    reps = m_Exercises.get(i).getSetReps(setNo);

                    break;
                }
            }

            return reps;
        }
    }
    /**
     * Rep counts for each set, which apply to every level in the inclusive range from minLevel to
     * maxLevel.
     */
    public static final class Exercise{
        private int m_MinLevel;
        private int m_MaxLevel;
        private int m_Reps[];

        /**
         * The varargs values are unboxed into a plain int array whose length sets how many sets
         * this exercise defines; a null element would throw on unboxing.
         */
        public Exercise(int minLevel, int maxLevel, Integer... args){
            m_MaxLevel = maxLevel;
            m_MinLevel = minLevel;

            m_Reps = new int[args.length];
            int i = 0;
            for(int arg : args){

                m_Reps[i] = arg;

                i++;

            }
        }

        public boolean isLevel(int level){

            // Both ends are inclusive, so bands that share an endpoint, such as 21 to 25 and 25 to
            // 1000, both match level 25.
            return (level >= m_MinLevel && level <= m_MaxLevel);
        }

        public int getSetReps(int setNo){
            // Uses no bounds check, so setNo must lie between 0 and the rep count minus 1.
            return m_Reps[setNo];
        }
    }

    /**
     * Each day is built with week, day, set count and rest, followed by exercises given as min
     * level, max level, then reps per set. Weeks 1 and 2 cover levels 0 to 20, weeks 3 and 4 start
     * at 16, week 5 starts at 31 and week 6 at 46, with the top bands ending at 1000. A level that
     * falls outside every band makes getSetReps return -1; for example, level 30 on WEEK_5_DAY_1
     * returns -1, and level 15 in week 3 does as well.
     */
    private void initScheduleMap(){

        DaySchedule ds;
        ds = new DaySchedule(1,1,5,60);
        ds.addExercise(new Exercise(0,5,   2,3,2,2,3));
        ds.addExercise(new Exercise(6,10, 6,7,4,4,5));
        ds.addExercise(new Exercise(11,20, 10,12,8,7,9));
        m_ScheduleMap.put(WEEK_1_DAY_1, ds);

        ds = new DaySchedule(1,2,5,90);
        ds.addExercise(new Exercise(0,5,   3,4,3,2,4));
        ds.addExercise(new Exercise(6,10, 6,7,6,4,7));
        ds.addExercise(new Exercise(11,20, 10,12,8,8,12));
        m_ScheduleMap.put(WEEK_1_DAY_2, ds);

        ds = new DaySchedule(1,3,5,120);
        ds.addExercise(new Exercise(0,5,   5,6,4,3,5));
        ds.addExercise(new Exercise(6,10, 8,10,7,7,10));
        ds.addExercise(new Exercise(11,20, 12,14,11,9,13));
        m_ScheduleMap.put(WEEK_1_DAY_3, ds);

        ds = new DaySchedule(2,1,5,60);
        ds.addExercise(new Exercise(0,5,   5,6, 4,4,6));
        ds.addExercise(new Exercise(6,10, 10,10,8,8,11));
        ds.addExercise(new Exercise(11,20, 13,15,11,10,15));
        m_ScheduleMap.put(WEEK_2_DAY_1, ds);

        ds = new DaySchedule(2,2,5,90);
        ds.addExercise(new Exercise(0,5,   5,6, 5,4,7));
        ds.addExercise(new Exercise(6,10, 10,12,9,9,13));
        ds.addExercise(new Exercise(11,20, 14,16,12,12,17));
        m_ScheduleMap.put(WEEK_2_DAY_2, ds);

        ds = new DaySchedule(2,3,5,120);
        ds.addExercise(new Exercise(0,5,   6,7,5,5,7));
        ds.addExercise(new Exercise(6,10, 12,13,10,10,15));
        ds.addExercise(new Exercise(11,20,16,16,14,14,21));
        m_ScheduleMap.put(WEEK_2_DAY_3, ds);

        ds = new DaySchedule(3,1,5,60);
        ds.addExercise(new Exercise(16,20,   10,12,7,6,10));
        ds.addExercise(new Exercise(21,25, 12,17,13,13,17));
        // This band starts at 25 while the one before it ends at 25, so level 25 takes the 21 to
        // 25 reps because that exercise was added first. The same overlap occurs at 40 in week 5
        // and at 60 in week 6.
        ds.addExercise(new Exercise(25,1000, 14,17,14,14,20));
        m_ScheduleMap.put(WEEK_3_DAY_1, ds);

        ds = new DaySchedule(3,2,5,90);
        ds.addExercise(new Exercise(16,20,   10,12,8,8,12));
        ds.addExercise(new Exercise(21,25, 15,18,14,14,19));
        ds.addExercise(new Exercise(25,1000, 20,24,16,15,25));
        m_ScheduleMap.put(WEEK_3_DAY_2, ds);

        ds = new DaySchedule(3,3,5,120);
        ds.addExercise(new Exercise(16,20,12,12,9,9,14));
        ds.addExercise(new Exercise(21,25,16,21,15,15,21));
        ds.addExercise(new Exercise(25,1000,21,30,20,20,28));
        m_ScheduleMap.put(WEEK_3_DAY_3, ds);

        ds = new DaySchedule(4,1,5,60);
        ds.addExercise(new Exercise(16,20,   13,14,10,10,16));
        ds.addExercise(new Exercise(21,25, 18,22,16,16,25));
        ds.addExercise(new Exercise(25,1000, 21,25,21,20,32));
        m_ScheduleMap.put(WEEK_4_DAY_1, ds);

        ds = new DaySchedule(4,2,5,90);
        ds.addExercise(new Exercise(16,20,   14,15,12,12,18));
        ds.addExercise(new Exercise(21,25, 21,24,20,20,28));
        ds.addExercise(new Exercise(25,1000, 25,28,25,25,36));
        m_ScheduleMap.put(WEEK_4_DAY_2, ds);

        ds = new DaySchedule(4,3,5,120);
        ds.addExercise(new Exercise(16,20,15,18,13,12,22));
        ds.addExercise(new Exercise(21,25, 24,28,23,22,33));
        ds.addExercise(new Exercise(25,1000, 29,32,29,29,40));
        m_ScheduleMap.put(WEEK_4_DAY_3, ds);

        ds = new DaySchedule(5,1,5,60);
        ds.addExercise(new Exercise(31,35, 18,18,15,15,22));
        ds.addExercise(new Exercise(36,40, 28,35,25,22,36));
        ds.addExercise(new Exercise(40,1000, 35,40,30,24,40));
        m_ScheduleMap.put(WEEK_5_DAY_1, ds);

        // Week 5 days 2 and 3 switch to eight sets, and each exercise on them lists eight rep
        // values.
        ds = new DaySchedule(5,2,8,45);
        ds.addExercise(new Exercise(31,35, 9,10,13,13,10,10,9,25));
        ds.addExercise(new Exercise(36,40, 18,18,20,20,14,14,16,42));
        ds.addExercise(new Exercise(40,1000, 19,19,21,22,18,18,22,45));
        m_ScheduleMap.put(WEEK_5_DAY_2, ds);

        ds = new DaySchedule(5,3,8,45);
        ds.addExercise(new Exercise(31,35, 12,13,15,15,12,12,10,31));
        ds.addExercise(new Exercise(36,40, 17,18,20,20,18,18,20,45));
        ds.addExercise(new Exercise(40,1000, 18,20,24,24,20,20,22,50));
        m_ScheduleMap.put(WEEK_5_DAY_3, ds);

        ds = new DaySchedule(6,1,5,60);
        ds.addExercise(new Exercise(46,50, 25,30,20,15,42));
        ds.addExercise(new Exercise(51,60, 40,50,25,25,50));
        ds.addExercise(new Exercise(60,1000, 45,55,34,30,55));
        m_ScheduleMap.put(WEEK_6_DAY_1, ds);

        // Week 6 days 2 and 3 use nine sets, and each exercise on them lists nine rep values.
        ds = new DaySchedule(6,2,9,45);
        ds.addExercise(new Exercise(46,50, 14,14,15,15,14,14,10,10,45));
        ds.addExercise(new Exercise(51,60, 20,20,22,22,20,20,18,18,53));
        ds.addExercise(new Exercise(60,1000, 22,22,28,30,24,24,18,18,58));
        m_ScheduleMap.put(WEEK_6_DAY_2, ds);

        ds = new DaySchedule(6,3,9,45);
        ds.addExercise(new Exercise(46,50, 14,12,16,18,16,16,14,14,50));
        ds.addExercise(new Exercise(51,60, 22,22,30,30,26,24,18,18,55));
        ds.addExercise(new Exercise(60,1000, 28,26,32,32,26,26,22,22,60));
        m_ScheduleMap.put(WEEK_6_DAY_3, ds);

    }

}
