/*
 * Builds the boost screen. onCreateView inflates the layout and binds the views, loads the app
 * list into a RecyclerView and shows RAM. It then starts a RefreshThread, registers a battery
 * receiver that fills in temperature and health status, and wires the Boost button and auto-boost
 * checkbox to ActionClickListener. Before that, onCreate stores this fragment as
 * PagerController.pagerHolder and updates a saved open counter. BoostTask works directly on the
 * public fields here: kind 1 refreshes RAM, registers batteryReceiver again and rebuilds the
 * adapter, and kind 2 copies BoostUi.pingLabel into pingMeter.
 */
package app.boost

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gameicons.BoostUi
import app.gameicons.GameIcon
import app.gameicons.PagerController
import app.ui.AppAdapter
import app.util.AppBoostList
import app.util.BackgroundKiller
import app.util.ConfigStore
import com.torlenia.toxbooster.MainActivity
import com.torlenia.toxbooster.R
import com.torlenia.toxbooster.service.BoostService

/**
 * Shows RAM, battery state, ping and the app list. The lateinit view fields are set in
 * onCreateView, so methods using them fail before it has run.
 */
class BoostFragment : Fragment(), ComponentCallbacks2 {

    /**
     * Root view returned by onCreateView; every view field below is looked up from it.
     */
    lateinit var mView: View
    lateinit var mRecyclerView: RecyclerView
    /**
     * BoostTask kind 1 replaces this list with a freshly loaded one on each refresh, together with
     * mGameListAdapter.
     */
    lateinit var mListappModels: List<GameIcon>
    lateinit var mAppBoostList: AppBoostList
    lateinit var mGameListAdapter: AppAdapter
    lateinit var mAvailableMem: TextView
    lateinit var batteryTemperature: TextView
    lateinit var deviceStatus: TextView
    lateinit var mBoostButton: Button
    lateinit var fadeAnimation: Animation
    /**
     * Unlike the other views this field is nullable, so BoostTask writes to it with ?. and does
     * nothing when the view was not found.
     */
    var pingMeter: TextView? = null
    lateinit var checkBox: CheckBox
    lateinit var boostThread: Thread
    /**
     * Config key for the open counter that onCreate reads and rewrites.
     */
    @JvmField val openState = "opened"

    @SuppressLint("SetTextI18n")
    val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so this runs right after each registration as well as
        // on later changes, and the status fills in without waiting.
        override fun onReceive(context: Context, intent: Intent) {

            try {

                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division drops
                // the fraction: 357 shows 35 ℃. Missing extras read as 0.
                val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // "health" is the same key as BatteryManager.EXTRA_HEALTH. A missing extra reads
                // 0, which matches no case in updateStatus, so the status text stays as it was.
                val health = intent.getIntExtra("health", 0)
                // Errors such as an uninitialized view or getString on a detached fragment are
                // swallowed.
                BoostFragment.updateStatus(this@BoostFragment, health)
                batteryTemperature.text =
                    getString(R.string.battery_temp) + " " + (temperature / 10).toString() + " ℃"
            } catch (err: Exception) {
                // NOP
            }
        }
    }

    /**
     * Checked and not loading: start the service and kill background apps. Checked and loading:
     * only log. Unchecked: kill background apps without the service.
     */
    fun autoBoost() {
        if (checkBox.isChecked) {
            if (!PagerController.isLoading) {
                try {
                    val boostMe = Intent(context, BoostService::class.java)
                    requireActivity().startService(boostMe)
                } catch (e: Exception) {
                    // NOP
                }

                BackgroundKiller.killBackgroundApps(context)
                Log.d("DATA", "autoboost")
            } else {
                Log.d("DATA", "AUTOBOOST IS STARTED")
            }
        } else {
            Log.d("DATA", "auto boost off")
            BackgroundKiller.killBackgroundApps(context)
        }
    }


    @SuppressLint("SetTextI18n")
    fun updateMemoryInfo() {
        // requireContext throws IllegalStateException when the fragment is detached. BoostTask
        // calls this method inside a try that absorbs the exception.
        val activityManager =
            requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // 1048576 is 2^20, so bytes become MiB: 3221225472 bytes shows 3072 MB.
        val availableRam = memoryInfo.availMem / 1048576L
        val totalRam = memoryInfo.totalMem / 1048576L
        // Both divisions truncate. For example, availMem 1610612736 and totalMem 4294967296 give
        // "RAM 1536 MB / 4096 MB".
        val ramMsg = "RAM " + availableRam.toString() + " MB / " + totalRam.toString() + " MB"
        mAvailableMem.text = ramMsg
    }

    companion object {
        /**
         * Maps health codes to status text: COLD gives Great, GOOD gives Good, OVERHEAT and
         * UNSPECIFIED_FAILURE give Bad, and UNKNOWN gives Unknown. Any other code leaves the text
         * unchanged. The codes are distinct, so at most one branch runs. The call throws if
         * deviceStatus is not set yet.
         */
        @JvmStatic
        fun updateStatus(fragment: BoostFragment, health: Int) {
            if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                fragment.deviceStatus.text = "Status: Great";
            }
            if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                fragment.deviceStatus.text = "Status: Good";
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                fragment.deviceStatus.text = "Status: Bad";
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                fragment.deviceStatus.text = "Status: Unknown";
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                fragment.deviceStatus.text = "Status: Bad";
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores this fragment in the shared PagerController.pagerHolder, so a later instance
        // overwrites it.
        PagerController.pagerHolder = this

        // Reads the key once here for logging and again below. The log shows the raw string even
        // when it later fails to parse.
        Log.d("DATA", "config: " + ConfigStore.readConfig(openState, requireContext()))
        try {
            val opened = ConfigStore.readConfig(openState, requireContext()).toInt()
            // Counts 0 to 2 are stored as "1" and 3 as "0"; 4 and above stay as they are. A
            // missing or non-numeric value throws and is reset to "0".
            if (opened < 4) {
                ConfigStore.writeConfig(openState, "1", requireContext(), 1)
                Log.d("DashboardFps", "OPENED: " + 0)
            }
            if (opened == 3) {
                ConfigStore.writeConfig(openState, "0", requireContext(), 1)
            }
        } catch (e: Exception) {
            ConfigStore.writeConfig(openState, "0", requireContext(), 1)
        }

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_boost, container, false)

        // The !! here and the cast below throw when the fragment has no host, or when the host is
        // not a MainActivity.
        mAppBoostList = AppBoostList(context!!)

        (activity as MainActivity?)!!.updateTabIcons()
        // Loaded here before the views are found, and loaded again on every BoostTask kind 1
        // refresh.
        mListappModels = mAppBoostList.loadAppModels()


        mRecyclerView = mView.findViewById(R.id.id_recycleview_app)
        mAvailableMem = mView.findViewById(R.id.id_available_ram)
        batteryTemperature = mView.findViewById(R.id.id_device_battery_temp)
        deviceStatus = mView.findViewById(R.id.device_status)
        mBoostButton = mView.findViewById(R.id.id_button_boost)
        checkBox = mView.findViewById(R.id.id_auto_boost)
        pingMeter = mView.findViewById(R.id.ping_meter_ms)

        // toBoolean() is true only for "true" in any case, so any other stored value leaves the
        // box as inflated.
        if (ConfigStore.readConfig("autoBoost", requireContext()).toBoolean()) {
            checkBox.isChecked = true
        }

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a full relayout when items change.
        mRecyclerView.setHasFixedSize(true)


        mGameListAdapter = AppAdapter(
            mListappModels, requireActivity().applicationContext, requireActivity()
        )
        mRecyclerView.adapter = mGameListAdapter


        // Fills in the RAM text once here; BoostTask kind 1 calls this method again.
        updateMemoryInfo()

        boostThread = RefreshThread(this)
        boostThread.start()


        // The receiver is registered on the activity, and both onPause and onStop unregister it
        // through requireActivity(). BoostTask kind 1 registers the same receiver again on each
        // refresh.
        requireActivity().registerReceiver(
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )



        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)

        mBoostButton.animation = fadeAnimation
        // Both listeners share one class and differ only in the second argument.
        mBoostButton.setOnClickListener(ActionClickListener(this, 0))
        checkBox.setOnClickListener(ActionClickListener(this, 1))
        // Puts the checkbox in BoostUi so code outside this fragment can read or change the
        // auto-boost state.
        BoostUi.autoBoostCheckBox = checkBox
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        try {
            // Unregistered in both onPause and onStop; the second call throws
            // IllegalArgumentException for an unregistered receiver, which is swallowed.
            requireActivity().unregisterReceiver(batteryReceiver)
        } catch (err: Exception) {
            // NOP
        }
        super.onPause()
    }

    override fun onResume() {

        super.onResume()
    }

    override fun onStart() {

        super.onStart()
    }

    override fun onStop() {
        try {
            requireActivity().unregisterReceiver(batteryReceiver)
        } catch (err: Exception) {
            // NOP
        }
        super.onStop()
    }

    /**
     * Memory-pressure levels are received and ignored.
     */
    override fun onTrimMemory(level: Int) {

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
