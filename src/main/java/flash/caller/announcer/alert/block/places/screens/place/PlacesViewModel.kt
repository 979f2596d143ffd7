/*
 * PlacesViewModel turns place searches and saved places into observable screen state and reads or
 * writes two boolean settings. Each query method builds a query object, starts a coroutine through
 * launchCoroutine, collects the use case's flow and posts each emitted value to one of the
 * LiveData fields that the screen observes. Because every emission overwrites the previous value,
 * observers only ever see the latest result. The settings methods call SharedPreferenceHelper
 * directly and do not go through coroutines.
 */
package flash.caller.announcer.alert.block.places.screens.place

import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import flash.caller.announcer.alert.block.places.SingleLiveEvent
import flash.caller.announcer.alert.block.places.domain.model.CandidateDomain
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.model.PredictionDomain
import flash.caller.announcer.alert.block.places.domain.model.body.AutoCompleteQuery
import flash.caller.announcer.alert.block.places.domain.model.body.SearchPlacesQuery
import flash.caller.announcer.alert.block.places.domain.usecases.AddPlaceUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.AutoCompleteUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.GetPlacesUseCase
import flash.caller.announcer.alert.block.places.domain.usecases.SearchPlacesUseCase
import flash.caller.announcer.alert.block.places.screens.base.BaseViewModel
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.collect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PlacesViewModel(
    private val autoCompleteUseCase: AutoCompleteUseCase,
    private val searchPlacesUseCase: SearchPlacesUseCase,
    private val getPlacesUseCase: GetPlacesUseCase,
    private val addPlaceUseCase: AddPlaceUseCase,
    private val sharedPreferenceHelper: SharedPreferenceHelper
) : BaseViewModel() {
    val TAG = PlacesViewModel::class.java.simpleName
    /**
     * Each autoComplete emission overwrites this value, and it becomes null when an emitted domain
     * object is null, because of the safe call on predictions.
     */
    val autoCompPredictionLive = MutableLiveData<List<PredictionDomain>>()
    /**
     * searchPlace fills this, and like the autocomplete list it receives null when an emitted
     * result object is null.
     */
    val searchPlacesLive = SingleLiveEvent<List<CandidateDomain>>()
    /**
     * It starts as false, and no method in this class changes it.
     */
    val mapAvailability = ObservableField<Boolean>(false)
    val allPlacesLive = MutableLiveData<List<PlaceDomain>>()

    // Exceptions from launched coroutines are only logged
    override val coroutineExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.d(TAG, " Coroutines Exception: $exception")
        }
    }

    fun autoComplete(searchKey: String, latitude: String, longitude: String, googleAPIKey: String) {
        launchCoroutine {
            // The coordinates are joined into one "latitude,longitude" string, so "12.5" and
            // "77.6" give "12.5,77.6", and it goes second, after the search key.
            val autoCompleteQuery = AutoCompleteQuery(searchKey, "$latitude,$longitude", googleAPIKey)
            autoCompleteUseCase.invoke(autoCompleteQuery).collect {autoCompleteDomain->
                autoCompPredictionLive.value = autoCompleteDomain?.predictions
            }
        }
    }

    fun searchPlace(searchKey: String,latitude: String, longitude: String, googleAPIKey: String){
        launchCoroutine {
            // Unlike AutoCompleteQuery, SearchPlacesQuery takes the location string first and the
            // search key second.
            val searchPlacesQuery = SearchPlacesQuery("$latitude,$longitude", searchKey, googleAPIKey)
            searchPlacesUseCase.invoke(searchPlacesQuery).collect {searchPlacesDomain ->
                searchPlacesLive.value = searchPlacesDomain?.candidates
            }
        }
    }

    fun fetchPlaces(){
        launchCoroutine {
            // The use case takes no input, so it gets Unit, and each list it emits fully replaces
            // the one held before.
            getPlacesUseCase.invoke(Unit).collect {placeList->
                allPlacesLive.value = placeList
            }
        }
    }

    fun addPlace(placeDomain: PlaceDomain, onAdded:(Long)-> Unit){
        launchCoroutine {
            // onAdded runs once for each id the flow emits, inside the coroutine, not at the
            // call site.
            addPlaceUseCase.invoke(placeDomain).collect {placeId->
                onAdded.invoke(placeId)
            }
        }
    }


    /**
     * Both getters return whatever is stored at the time of the call, and the four methods below
     * store fixed true or false values.
     */
    fun isBlockAllExceptContactsEnable()=sharedPreferenceHelper.isBlockAllExceptContacts()

    fun isStopAnnouncementEnable() = sharedPreferenceHelper.isStopAnnouncement()

    fun enableBlockAllExceptContacts(){
        sharedPreferenceHelper.setBlockAllExceptContacts(true)
    }
    fun disableBlockAllExceptContacts(){
        sharedPreferenceHelper.setBlockAllExceptContacts(false)
    }

    fun enableStopAnnouncement(){
        sharedPreferenceHelper.setStopAnnouncement(true)
    }

    fun disableStopAnnouncement(){
        sharedPreferenceHelper.setStopAnnouncement(false)
    }

    /**
     * Registering the callback is left entirely to the helper, which receives it as passed.
     */
    fun blockAllPrefChangeListener(callback:(Boolean)-> Unit){
        sharedPreferenceHelper.blockAllPrefChangeListener(callback)
    }

}
