/*
 * The listener stores each new fix in latest and posts it, and the aliases either start updates or
 * read that fix. The selected city id, kept in preferences, is matched against a city list parsed
 * once from a raw resource. start returns at once without a location permission, and
 * onPermissionGranted is the alias for calling it again after a grant.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import app.core.client.common.util.storage.preference.PreferenceStore
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.WeicheCity
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The device location (from the system's LocationManager, posted as [LocationChangedEvent]) and
 * the city the user selected (city id 1 until one is chosen).
 */
object LocationHelper {

    private const val PREF_SELECTED_CITY_ID = "PREF_SELECTED_CITY_ID"

    /**
     * The newest fix. start seeds it from a last known location, and every update replaces it.
     * Updates arrive on the main looper.
     */
    private var latest: Location? = null

    /** res/raw/citylist: one "id,name,pinyin,province,provincePinyin,lng,lat" line per city. */
    private val cities: List<WeicheCity> by lazy {
        // Parsed on first use, then kept. Only the id, the name and fields 5 and 6, longitude then
        // latitude, are passed to WeicheCity.
        BaseApplication.CONTEXT.resources.openRawResource(R.raw.citylist).bufferedReader()
            .use { it.readText() }
            .split("\r\n").filter { it.isNotBlank() }
            .map { line ->
                val fields = line.split(",")
                WeicheCity(fields[0].toInt(), fields[1], fields[5].toDouble(), fields[6].toDouble())
            }
    }

    private val listener = LocationListener { location ->
        latest = location
        LiveEventBus.get(LocationChangedEvent::class.java).post(LocationChangedEvent(location))
    }

    /** Starts location updates; does nothing until a location permission is granted. */
    @SuppressLint("MissingPermission")
    fun start() {
        val context = BaseApplication.CONTEXT
        // Either fine or coarse permission is enough. With neither, no updates are requested and
        // latest stays as it was.
        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
            !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Registers the same listener on every enabled provider. The first non-null last known fix
        // seeds latest, so readers have a value before the first update. Updates use a 10 second
        // minimum interval and no minimum distance.
        manager.getProviders(true).forEach { provider ->
            if (latest == null) latest = manager.getLastKnownLocation(provider)
            manager.requestLocationUpdates(provider, 10_000L, 0f, listener, Looper.getMainLooper())
        }
    }

    fun init() = start()

    fun onPermissionGranted() = start()

    fun startLocation() = start()

    fun lastLocation(): Location? = latest

    fun getLastLocation(): Location? = latest

    fun getLocation(): Location? = latest

    fun getCurrentCity(): WeicheCity? {
        // With no stored choice the id is 1. If the stored id is not in the list, the result is
        // null.
        val id = PreferenceStore[BaseApplication.CONTEXT, PREF_SELECTED_CITY_ID, 1]
        return cities.firstOrNull { it.id == id }
    }

    fun getSelectedCity(): WeicheCity? = getCurrentCity()

    fun getCity(): WeicheCity? = getCurrentCity()

    /** Lets the user pick a city from the list, stores it and posts [SelectedCityChangedEvent]. */
    fun selectCity(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("选择城市")
            .setItems(cities.map { it.city }.toTypedArray()) { _, which ->
                val city = cities[which]
                // which indexes cities directly, because the dialog items were mapped from that
                // list in order. Storing the id makes getCurrentCity return this city from then
                // on.
                PreferenceStore.put(activity, PREF_SELECTED_CITY_ID, city.id)
                LiveEventBus.get(SelectedCityChangedEvent::class.java).post(SelectedCityChangedEvent(city))
            }
            .show()
    }

    private fun hasPermission(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
