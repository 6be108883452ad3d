/*
 * Loads a user-center entity from the network, hands it to a registered observer on the main
 * thread, and keeps a Gson JSON copy in shared preferences under one key. A later failed request
 * or a cold start can replay that copy through Jackson. Callers set the observer and then call
 * loadUserData, which fixes the page type that every later fetchData reuses. Network work and
 * game-config loading run in GlobalScope coroutines, and observer callbacks switch to
 * Dispatchers.Main.
 */
package com.pet.virtual.main

import android.content.Context

import com.google.gson.GsonBuilder
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.virtual.main.catgarden.model.GameConfig
import com.pet.virtual.main.model.api.PetUserCenterReq
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.IPetUserRelativeDataService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.codehaus.jackson.map.ObjectMapper

class PetUserDataManager(val mContext: Context) {

  private var observer: PetUserDataObserver? = null
  private var mGuestUserId: String? = null
  /**
   * Page type sent with each request: 1 for host mode and 2 for guest mode. It stays 0 until
   * loadUserData runs.
   */
  private var mUserPageType: Int? = 0
  private var userType: Int? = 0
  private var isHostMode: Boolean? = true
  private var mainUserID: String = ""
  var userRelativeDataService: IPetUserRelativeDataService = PetServiceManager.queryDataService("USERRELATION_DATESERVICE")
      as IPetUserRelativeDataService
  /**
   * Set by the isShowMaoMaoXiaApply callback, and stays -100 until that callback fires.
   */
  private var mProviderEventType: Int = -100
  var dataService: IPetUserRelativeDataService = PetServiceManager.queryDataService("USERRELATION_DATESERVICE")
      as IPetUserRelativeDataService


  /**
   * Any isHostMode other than true, null included, selects page type 2; for example
   * loadUserData("42", false) sends guestUserId "42". The config load and the fetch each launch
   * their own coroutine, so their results arrive in no fixed order.
   */
  fun loadUserData(userId: String?, isHostMode: Boolean? = true) {
    mGuestUserId = userId
    this.isHostMode = isHostMode
    if (isHostMode == true) {
      mUserPageType = 1
    } else {
      mUserPageType = 2
    }
    loadMaoMaoXiaData()
    loadGameConfig()
    fetchData()

  }

  fun loadUserCacheData() {
    // The preference read happens on the calling thread; parsing and the callback run on the main
    // thread.
    val result = fetchCacheData()
    GlobalScope.launch {
      withContext(Dispatchers.Main) {
        try {
          val objectMapper = ObjectMapper()
          // A parse failure on the stored string is swallowed by the catch, so the observer is
          // simply not called.
          val userInfoBean = result?.let { objectMapper.readValue(it, PetUserCenterEntity::class.java) }
          userInfoBean?.let {
            this@PetUserDataManager.observer?.onCacheDataSuccess(it)
          }
        } catch (e: java.lang.Exception) {
        }
      }
    }
  }

  fun isHasCacheData(): Boolean {
    // Counts as cached only when the stored string is non-empty and not the "0" default returned
    // for a missing key.
    return (fetchCacheData()).let { !it.isNullOrEmpty() && it != "0" }
  }


  fun refreshData() {
    fetchData()
  }

  fun fetchData() {
    GlobalScope.launch {
      val request = PetUserCenterReq()
      request.userPageType = mUserPageType
      // The guest id is sent only for page type 2; host and unset types omit it.
      if (mUserPageType == 2){
        request.guestUserId = mGuestUserId
      }
      val deferred = MineNetClient.fetchMineService().getUserCenterDetail(request)

      val result = deferred.awaitHiResponse()

      withContext(Dispatchers.Main) {
        // The observer receives fresh data before it replaces the cached copy.
        if (result.isSuccess) {
          this@PetUserDataManager.observer?.onNetDataSuccess(result.data)
          saveToCache(result.data)
        } else {
          // On failure the cached entity is replayed through onNetDataSuccess, so the observer
          // cannot tell it from fresh data. With no parseable cache, nothing is called.
          val cacheData =  fetchCacheData()
          try {
            val objectMapper = ObjectMapper()
            var userInfoBean = cacheData?.let { objectMapper.readValue(it, PetUserCenterEntity::class.java) }

            userInfoBean?.let {
              this@PetUserDataManager.observer?.onNetDataSuccess(it)
            }
          }catch (e : Exception){

          }
        }
      }
    }
  }

  private fun loadMaoMaoXiaData() {
    userRelativeDataService.isShowMaoMaoXiaApply {
      mProviderEventType = it

    }
  }


  private fun checkCache(){
    this@PetUserDataManager.observer?.onCacheDataSuccess(null)
  }

  fun setObserver(observer: PetUserDataObserver?) {
    this.observer = observer
  }


  fun fetchCacheData(): String? {
    if(mContext == null){
      return  ""
    }
    return SPHandle.getDefault(mContext).getStringOrDefault("userCenterDataCache","0")
  }

  fun saveToCache(userCenterData: PetUserCenterEntity?){
    try {

      userCenterData?.let{

        // Uses the same pretty-printing setup as isNeedRefresh, so the JSON it writes matches that
        // method's output for equal data.
        val  gson = GsonBuilder().setPrettyPrinting().create()
        val  dataStr = gson.toJson(userCenterData)
        if(dataStr != null && mContext != null) {
          SPHandle.getDefault(mContext).putString2("userCenterDataCache", dataStr)
        }
      }
    } catch (e:java.lang.Exception){

    }
  }

  private fun isNeedRefresh(userCenterData: PetUserCenterEntity?):Boolean{
    userCenterData?.let {
      try {
        val gson = GsonBuilder().setPrettyPrinting().create()

        val dateStr = gson.toJson(userCenterData)?.trim()?.toString()?: return true

        val cacheDataStr =  SPHandle.getDefault(mContext).getStringOrDefault("userCenterDataCache","0").trim().toString()
        // Identical trimmed JSON means the stored copy is current. Null input, any difference or
        // an exception returns true.
        if (dateStr == cacheDataStr) {
          return false
        }

      }catch(e :Exception){
      }
      return true
    } ?: return true

  }

  private fun loadGameConfig(){
    var gameConfig : GameConfig? = null

    GlobalScope.launch {
      gameConfig =  GameConfig.initCatConfig()
      withContext(Dispatchers.Main) {
        gameConfig?.apply {
          val  gameList = this.game
          // A null or empty game list leaves any previously stored version untouched.
          if(!gameList.isNullOrEmpty() && gameList?.size!! > 0 ){
            gameList?.get(0)
            // Stores the version of the first configured game
            SPHandle.getDefault(mContext).putString2("petGameVersion",  gameList?.get(0)?.version)
          }
        }
      }
    }

  }



}
