/*
 * Holds one observable MutableLiveData per form value, with strings for text entries and booleans
 * for flags. Every holder starts with no value, so observers and readers get null until something
 * sets or posts one.
 */
package com.dortatix.dortatix.ui.cart

import androidx.lifecycle.MutableLiveData

class CardFields{
    /**
     * Each property is a var, so a holder can be swapped for a new instance, and observers
     * attached to the old one are not carried over.
     */
    var nameLiveData = MutableLiveData<String>()
    var phoneLiveData = MutableLiveData<String>()
    var confirmCallLiveData = MutableLiveData<Boolean>()

    var streetLiveData = MutableLiveData<String>()
    var buildingLiveData = MutableLiveData<String>()
    var entranceLiveData = MutableLiveData<String>()
    var bulkStringLiveData = MutableLiveData<String>()
    var flatLiveData = MutableLiveData<String>()
    var floorLiveData = MutableLiveData<String>()

    var dateLiveData = MutableLiveData<String>()
    var timeLiveData = MutableLiveData<String>()

    var isNoringLiveData = MutableLiveData<Boolean>()
    var contactLessLiveData = MutableLiveData<Boolean>()

    var payMethodLiveData = MutableLiveData<String>()
    var changeLiveData = MutableLiveData<String>()

    /**
     * This count is kept as a String, so any parsing into a number falls to whoever reads it.
     */
    var numberOfPeopleLiveData = MutableLiveData<String>()
    var commentLiveData = MutableLiveData<String>()

    var iHaveACatLiveData = MutableLiveData<Boolean>()
    var iHaveADogLiveData = MutableLiveData<Boolean>()
}
