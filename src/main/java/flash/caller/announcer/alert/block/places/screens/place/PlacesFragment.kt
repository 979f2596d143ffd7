/*
 * A data-bound layout whose view model drives the page. Typed text goes to autoComplete and a
 * picked suggestion to searchPlace; their LiveData results come back to the suggestion list or to
 * addPlace. addPlace stores the place, adds a geofence for it, shows a confirmation and reloads
 * the list. latitude and longitude are shared state: the location button and picking a saved item
 * set them, and every search sends them. The embedded map gets each lifecycle call the fragment
 * receives.
 */
package flash.caller.announcer.alert.block.places.screens.place

import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.tasks.OnSuccessListener
import flash.caller.announcer.alert.block.databinding.FragmentPlacesBinding
import flash.caller.announcer.alert.block.databinding.PlacesAddedDialogBinding
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.geofence.GeofenceHelper
import flash.caller.announcer.alert.block.places.screens.place.adapter.IPlaceItemCallback
import flash.caller.announcer.alert.block.places.screens.place.adapter.PlacesAdapter
import flash.caller.announcer.alert.block.places.util.GeoCoderHelper
import flash.caller.announcer.alert.block.places.util.GpsHelper
import flash.caller.announcer.alert.block.places.util.LocationHelper
import flash.caller.announcer.alert.block.places.util.RemoteConfigHelper
import flash.caller.announcer.alert.block.places.util.hideKeyboard
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The places page: search a place (suggestions as you type, the first match of a picked suggestion is saved),
 * or save the current position with the location button; the saved places are listed with their count and
 * can be deleted; two switches hold the stop-announcement and block-all-but-contacts options.
 */
class PlacesFragment : Fragment(), SuggestionListAdapter.IOnClickSuggestion, IPlaceItemCallback {

    private val viewModel: PlacesViewModel by viewModel()
    /**
     * Set in onCreateView; onSaveInstanceState checks it because a save can come before then.
     */
    private lateinit var binding: FragmentPlacesBinding
    private lateinit var suggestionListAdapter: SuggestionListAdapter

    // The point searches are biased to: the current position once known, or the last place picked.
    private var latitude = 0.0
    /**
     * Both start at 0.0, so a search made before any position or pick sends "0.0" for each.
     */
    private var longitude = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPlacesBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.mapView.onCreate(savedInstanceState)
        // mapAvailability turns true only once the map is ready.
        binding.mapView.getMapAsync(OnMapReadyCallback { viewModel.mapAvailability.set(true) })

        suggestionListAdapter = SuggestionListAdapter(context)
        suggestionListAdapter.onClickItemListener(this)
        binding.listSuggestions.adapter = suggestionListAdapter
        binding.rvPlaces.layoutManager = LinearLayoutManager(context)
        binding.searchLocation.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                clicked(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // A blank query, or autocomplete turned off in remote config, clears the
                // suggestions instead of asking for new ones.
                if (newText.isNotBlank() && RemoteConfigHelper.isAutoCompleteEnabled()) {
                    viewModel.autoComplete(newText, latitude.toString(), longitude.toString(), apiKey())
                } else {
                    suggestionListAdapter.loadData(emptyList())
                }
                return true
            }
        })
        binding.fabLocation.setOnClickListener {
            // With GPS off only the settings dialog appears; the user has to press the button
            // again afterwards.
            if (!GpsHelper.isGpsEnabled(requireContext())) {
                GpsHelper.showGpsDialog(requireContext())
            } else {
                LocationHelper.getCurrentLocation(requireContext(), OnSuccessListener<Location> { location ->
                    latitude = location.latitude
                    longitude = location.longitude
                    // Without the places service, the position itself is saved, named by the geocoder.
                    if (!RemoteConfigHelper.isPlacesApiEnabled() && context != null) {
                        addPlace(GeoCoderHelper.getAddress(requireContext(), latitude, longitude), latitude, longitude)
                    }
                })
            }
        }

        // Each switch is set from its stored option before its listener is attached, so this first
        // setting does not write the option back.
        binding.switchStop.isChecked = viewModel.isStopAnnouncementEnable()
        binding.switchStop.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.enableStopAnnouncement() else viewModel.disableStopAnnouncement()
        }
        binding.switchBlock.isChecked = viewModel.isBlockAllExceptContactsEnable()
        binding.switchBlock.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.enableBlockAllExceptContacts() else viewModel.disableBlockAllExceptContacts()
        }
        // Keeps the block switch in line when the option changes elsewhere; the new checked state
        // fires the listener above, which writes the same value.
        viewModel.blockAllPrefChangeListener { enabled -> binding.switchBlock.isChecked = enabled }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.autoCompPredictionLive.observe(viewLifecycleOwner, Observer { predictions ->
            suggestionListAdapter.loadData(predictions.orEmpty().mapNotNull { it.description })
        })
        viewModel.searchPlacesLive.observe(viewLifecycleOwner, Observer { candidates ->
            candidates?.firstOrNull()?.let {
                addPlace(it.name, it.geometry.location.lat, it.geometry.location.lng)
            }
        })
        viewModel.allPlacesLive.observe(viewLifecycleOwner, Observer { places ->
            binding.locationsCount.text = places.orEmpty().size.toString()
            binding.rvPlaces.adapter = PlacesAdapter(places.orEmpty(), this)
        })
        // Runs after the observers are attached, so its result reaches the allPlacesLive observer.
        viewModel.fetchPlaces()
    }

    /** A suggestion (or a submitted text) is looked up; its first match is saved. */
    override fun clicked(loc: String) {
        hideKeyboard()
        // The suggestions are cleared first; with the places service off the text is then dropped
        // and not looked up.
        suggestionListAdapter.loadData(emptyList())
        if (RemoteConfigHelper.isPlacesApiEnabled()) {
            viewModel.searchPlace(loc, latitude.toString(), longitude.toString(), apiKey())
        }
    }

    private fun addPlace(title: String, lat: Double, lng: Double) {
        viewModel.addPlace(PlaceDomain(title = title, latitude = lat, longitude = lng)) {
            // If the fragment is detached when the save finishes, nothing follows: no geofence, no
            // dialog and no reload.
            val context = context ?: return@addPlace
            // The same key PlacesAdapter removes the geofence by.
            GeofenceHelper.createGeofence(context, "" + lat + lng, lat, lng)
            showPlaceAddedDialog()
            viewModel.fetchPlaces()
        }
    }

    private fun showPlaceAddedDialog() {
        val dialogBinding = PlacesAddedDialogBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create()
        dialogBinding.textOk.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun itemSelected(place: PlaceDomain) {
        // Only a place with both coordinates moves the search point.
        if (place.latitude != null && place.longitude != null) {
            latitude = place.latitude
            longitude = place.longitude
        }
    }

    override fun itemDeleted() {
        // Reloads so that the list and the count show the deletion.
        viewModel.fetchPlaces()
    }

    /** The places web-service key, from the app's geo API key meta-data. */
    private fun apiKey(): String = requireContext().packageManager
        .getApplicationInfo(requireContext().packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("com.google.android.geo.API_KEY").orEmpty()

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        // Pause and stop go to the map before the fragment's own step, while start and resume go
        // after it.
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        binding.mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // The map is destroyed with the view, since onCreateView inflates a new MapView each time.
        binding.mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check keeps a save that arrives before onCreateView from throwing.
        if (this::binding.isInitialized) binding.mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }
}
