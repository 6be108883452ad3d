/*
 * Shows a cat-house panel: a day or night backdrop with the adopted-cat state, a notice flipper,
 * feed and support totals that count up from zero, and a chain of small flip cards for today's
 * activity. setData runs updatePetHouseState, which fills feedCards and supportCards, compares
 * values with those stored in SPHandle (host mode only) to pick what to animate, then starts the
 * count-ups. The last count-up to finish starts startCardAnimation, which flips the feed cards one
 * by one and hands the last one to startEndAnimation, which ends with the support card. Every
 * delayed step runs in cardScope, which resetStatue cancels and recreates on each new setData or
 * clearData. setAdoptProgress works on its own, through updateAdoptProgress.
 */
package com.pet.virtual.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.utils.CatHouseUtils
import com.pet.virtual.main.widget.adapter.ViewFlipperAdapter

import kotlinx.android.synthetic.main.layout_cat_house_business.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Desc：c端 信息的业务容器
 */
class CatHouseBusinessView(
	context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

	/**
	 * Keys in the default SPHandle store, written only in host mode. The LAST_TODAY_* values let a
	 * daily card show only when its number changed. LAST_PET_FEED_WEIGHT and
	 * LAST_PET_SUPPORT_COUNT decide whether the total count-ups play again.
	 */
	companion object {
		const val LAST_TODAY_PET_FEED_DAY = "last_today_pet_feed_day"
		const val LAST_TODAY_PET_FEED_WEIGHT = "last_today_pet_feed_weight"
		const val LAST_PET_FEED_WEIGHT = "last_pet_feed_weight"
		const val LAST_TODAY_PET_FULL_COUNT = "last_today_pet_full_count"
		const val LAST_TODAY_PET_SUPPORT_COUNT = "last_today_pet_support_count"
		const val LAST_PET_SUPPORT_COUNT = "last_pet_support_count"
	}

	/**
	 * Labels of the feed cards, in play order. bindCard uses only a substring of each label to
	 * pick a CardView. updatePetHouseState adds at most two: a streak label, then either the
	 * fed-cats label or the grams label.
	 */
	val feedCards: MutableList<String> = mutableListOf()

	/**
	 * Only its size is read: when it is non-empty, the support card flips after the feed cards, or
	 * on its own when there are none.
	 */
	val supportCards: MutableList<String> = mutableListOf()

	/**
	 * True on the user's own page. It picks the bubble text and the tracking event names, and
	 * decides whether stored values are compared and updated.
	 */
	private var isHostMode: Boolean = true
	private var targetUserID: String = ""
	/**
	 * Assigned in init, so clearData and updatePetHouseState can use it on any instance.
	 */
	private lateinit var flipperAdapter: ViewFlipperAdapter


	internal var userInfo: PetUserInfo? = null
	private var adoptProgressResult: AdoptProgressResult? = null

	init {
		// The layout has to be inflated before the synthetic view properties below are read,
		// because they resolve children of this view.
		LayoutInflater.from(context).inflate(R.layout.layout_cat_house_business, this)


		ShadowDrawable.setShadowDrawable(
			cat_pet_feed,
			DpUtils.dp2px(12F),
			Color.parseColor("#26999999"),
			DpUtils.dp2px(5F),
			DpUtils.dp2px(0f),
			DpUtils.dp2px(0f)
		)

		ShadowDrawable.setShadowDrawable(
			cd_pet_support,
			DpUtils.dp2px(12F),
			Color.parseColor("#26999999"),
			DpUtils.dp2px(5F),
			DpUtils.dp2px(0f),
			DpUtils.dp2px(0f)
		)
		// The listeners read isHostMode and targetUserID when clicked, so later setData calls take
		// effect without setting them again.
		onClickListener()
		avf_pet_notice.apply {
			flipperAdapter = ViewFlipperAdapter(context)
			adapter = flipperAdapter
		}
	}

	/**
	 * Stops pending card steps and animators, drops both data objects and empties the flipper.
	 * Texts already shown and stored values stay as they are.
	 */
	fun clearData() {
		resetStatue()
		userInfo = null
		adoptProgressResult = null
		flipperAdapter.setEmptyData()
	}

	/**
	 * The fields are assigned before updatePetHouseState because it reads all three of them.
	 */
	fun setData(userInfo: PetUserInfo?, isHostMode: Boolean, targetUserID: String) {
		this.userInfo = userInfo
		this.isHostMode = isHostMode
		this.targetUserID = targetUserID
		updatePetHouseState()
	}

	/**
	 * Shares isHostMode with setData, so whichever is called last sets the mode for both parts and
	 * for the click handlers.
	 */
	fun setAdoptProgress(adoptProgressResult: AdoptProgressResult?, isHostMode: Boolean) {
		this.adoptProgressResult = adoptProgressResult
		this.isHostMode = isHostMode
		updateAdoptProgress()
	}

	private fun updateAdoptProgress() {
		if (CatHouseUtils.isDayLight()) {
			// The backdrop is set only on API 23 and up, because View.foreground and
			// Context.getColor need it. On older devices the layout's own backdrop stays.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				iv_pet_house_state_bg.foreground =
					context.getDrawable(R.mipmap.bg_pet_state_daylight)
				iv_pet_house_state_bg.setBackgroundColor(
					context.getColor(
						R.color.cl_8FACF9
					)
				)
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				iv_pet_house_state_bg.foreground = context.getDrawable(R.mipmap.bg_pet_state_night)
				iv_pet_house_state_bg.setBackgroundColor(
					context.getColor(
						R.color.cl_283465
					)
				)
			}
		}

		// A null result counts as zero adopted cats, so the empty image and bubble are shown.
		if ((adoptProgressResult?.adoptNum ?: 0) <= 0) {
			// 猫屋空空如也
			iv_pet_house_state.setBackgroundResource(R.mipmap.ic_pet_state_empty)
			iv_pet_house_num.visibility = View.GONE
			tv_empty_bubble.visibility = View.VISIBLE
			if (isHostMode) {
				tv_empty_bubble.text = "你没养猫哎～"
			} else {
				tv_empty_bubble.text = "Ta没养猫哎～"
			}
		} else {
			// Five or more cats with no current adoption show the full image and the count, for
			// example adoptNum 7 gives "x7".
			if (adoptProgressResult?.currentAdopt == null && (adoptProgressResult?.adoptNum
					?: 0) >= 5
			) {
				tv_empty_bubble.visibility = View.GONE
				iv_pet_house_state.setBackgroundResource(R.mipmap.ic_cat_full_15)
				iv_pet_house_num.visibility = View.VISIBLE
				iv_pet_house_num.text = "x${adoptProgressResult?.adoptNum}"
			} else {
				tv_empty_bubble.visibility = View.GONE
				// Otherwise the image comes from the current adoption's category and stage.
				// Without a current adoption it falls back to the empty image, for example
				// adoptNum 3 with currentAdopt null.
				var resId = R.mipmap.ic_pet_state_empty
				if (adoptProgressResult?.currentAdopt != null) {
					resId = CatHouseUtils.searchCatStateBg(
						adoptProgressResult?.currentAdopt?.categoryName,
						adoptProgressResult?.currentAdopt?.stage
					)
				}
				iv_pet_house_state.setBackgroundResource(resId)
				// The count shows only alongside a current adoption and two or more cats: adoptNum
				// 1 hides it, adoptNum 4 shows "x4".
				if (adoptProgressResult?.currentAdopt != null && (adoptProgressResult?.adoptNum
						?: 0) >= 2
				) {
					iv_pet_house_num.visibility = View.VISIBLE
					iv_pet_house_num.text = "x${adoptProgressResult?.adoptNum}"
				} else {
					iv_pet_house_num.visibility = View.GONE
				}
			}
		}
	}


	private fun updatePetHouseState() {
		// Clears the old card lists and cancels any running card chain before the new data is laid
		// out.
		resetStatue()
		val tips = userInfo?.tips
		flipperAdapter.setData(tips, isHostMode,userInfo?.remindFlag?:false,targetUserID,userInfo?.adoptPetFlag ?: false)
		tv_pet_feed_weight.text = userInfo?.feedValue
		tv_pet_feed_sku.text = userInfo?.feedSku
		tv_pet_support_number.text = "${userInfo?.supportCatHouseNum}"

		//构架展示数据
		var todayFirstStartApp = false
		// In host mode the stored daily values are read before the comparisons and overwritten
		// right after them, so the next call compares with what this call saw.
		if (isHostMode) {
			val lastTodayPetFeedDay = SPHandle.getDefault(context)
				.getIntOrDefault(LAST_TODAY_PET_FEED_DAY, 0)
			val lastTodayPetFeedWeight = SPHandle.getDefault(context)
				.getIntOrDefault(LAST_TODAY_PET_FEED_WEIGHT, 0)
			val lastTodayPetFeedCount = SPHandle.getDefault(context)
				.getIntOrDefault(LAST_TODAY_PET_FULL_COUNT, 0)
			val lastTodayPetSupportCount = SPHandle.getDefault(context)
				.getIntOrDefault(LAST_TODAY_PET_SUPPORT_COUNT, 0)
			todayFirstStartApp = CatHouseUtils.isTodayFirstStartApp(context)
			// On the day's first start, only the streak card depends on a change. For example,
			// stored streak 3 and continueFeedDays 3 give no streak card, while todayFeedCatNum 0
			// and todayFeedNum 50 still add the grams card.
			if (todayFirstStartApp) {
				//今日第一次启动
				//判断连续投喂天数
				if (userInfo?.continueFeedDays != lastTodayPetFeedDay) {
					if ((userInfo?.continueFeedDays ?: 0) >= 2) {
						feedCards.add(String.format("连续投喂%d天", userInfo?.continueFeedDays))

					}
				}
				if ((userInfo?.todayFeedCatNum ?: 0) > 0) {
					feedCards.add(String.format("今日喂饱%d只猫", userInfo?.todayFeedCatNum))
				} else if ((userInfo?.todayFeedNum ?: 0) > 0) {
					feedCards.add(String.format("今日投喂%d克", userInfo?.todayFeedNum))
				}
				if ((userInfo?.todaySupportHouseNum ?: 0) > 0) {
					//支持猫屋
					supportCards.add(String.format("今日支持%d个猫屋", userInfo?.todaySupportHouseNum))
				}
			} else {
				// On later starts, every daily card needs a value that differs from the stored
				// one. The fed-cats card takes priority; the grams card is checked only when no
				// fed-cats card was added.
				if ((userInfo?.continueFeedDays ?: 0) > 0) {
					//判断连续投喂天数
					if (userInfo?.continueFeedDays != lastTodayPetFeedDay) {
						if ((userInfo?.continueFeedDays ?: 0) >= 2) {
							feedCards.add(String.format("连续投喂%d天", userInfo?.continueFeedDays))
						}
					}
				}
				//判断今日新增喂饱的猫的数量：数量大于0 且 数量有变化
				if ((userInfo?.todayFeedCatNum ?: 0) > 0 && userInfo?.todayFeedCatNum != lastTodayPetFeedCount) {
					feedCards.add(String.format("今日喂饱%d只猫", userInfo?.todayFeedCatNum))
				} else if ((userInfo?.todayFeedNum ?: 0) > 0 && userInfo?.todayFeedNum != lastTodayPetFeedWeight) {
					//今日有投喂行为 且 投喂量有变化
					feedCards.add(String.format("今日投喂%d克", userInfo?.todayFeedNum))
				}
				if (userInfo?.todaySupportHouseNum != lastTodayPetSupportCount) {
					if ((userInfo?.todaySupportHouseNum ?: 0) > 0) {
						//支持猫屋
						supportCards.add(String.format("今日支持%d个猫屋", userInfo?.todaySupportHouseNum))
					}
				}
			}

			// 先缓存下来
			SPHandle.getDefault(context)
				.putInt2(LAST_TODAY_PET_FEED_DAY, userInfo?.continueFeedDays ?: 0)
			SPHandle.getDefault(context)
				.putInt2(LAST_TODAY_PET_FEED_WEIGHT, userInfo?.todayFeedNum ?: 0)
			SPHandle.getDefault(context)
				.putInt2(LAST_TODAY_PET_FULL_COUNT, userInfo?.todayFeedCatNum ?: 0)
			SPHandle.getDefault(context)
				.putInt2(LAST_TODAY_PET_SUPPORT_COUNT, userInfo?.todaySupportHouseNum ?: 0)
		} else {
			//TA页面
			if ((userInfo?.continueFeedDays ?: 0) >= 2) {
				feedCards.add(String.format("连续投喂%d天", userInfo?.continueFeedDays))
			}
			//判断今日新增喂饱的猫的数量
			if ((userInfo?.todayFeedCatNum ?: 0) > 0) {
				//数量大于0
				feedCards.add(String.format("今日喂饱%d只猫", userInfo?.todayFeedCatNum))
			} else if ((userInfo?.todayFeedNum ?: 0) > 0) {
				//喂猫的数量为0 且 今日有投喂行为
				feedCards.add(String.format("今日投喂%d克", userInfo?.todayFeedNum))
			}
			if ((userInfo?.todaySupportHouseNum ?: 0) > 0) {
				//支持猫屋
				supportCards.add(String.format("今日支持%d个猫屋", userInfo?.todaySupportHouseNum))
			}
			// In visitor mode no stored values are used, so every positive daily value gets a card
			// and both count-ups play unless the total is zero.
			todayFirstStartApp = false
		}

		//动画逻辑优化  TA页面必须播放投喂数字动画;有更新则播放，没有更新则不播放
		var isFeedAnima = true
		var isHostAnima = true
		if (isHostMode) {
			val lastPetFeedWeight =
				SPHandle.getDefault(context).getStringOrDefault(LAST_PET_FEED_WEIGHT, "0")
			val lastPetSupportCount =
				SPHandle.getDefault(context).getIntOrDefault(LAST_PET_SUPPORT_COUNT, 0)
			// On a later start a count-up plays only if the total changed. The feed total is
			// compared as a string against a stored default of "0", so "12.5" against "12.5" plays
			// no feed count-up.
			isFeedAnima = if (!todayFirstStartApp) {
				lastPetFeedWeight != userInfo?.feedValue
			} else {
				true
			}
			isHostAnima = if (!todayFirstStartApp) {
				userInfo?.supportCatHouseNum != lastPetSupportCount
			} else {
				true
			}
			//保存当前的投喂值和猫屋值
			SPHandle.getDefault(context).putString2(LAST_PET_FEED_WEIGHT, userInfo?.feedValue)
			SPHandle.getDefault(context)
				.putInt2(LAST_PET_SUPPORT_COUNT, userInfo?.supportCatHouseNum ?: 0)
		}

		// A feedValue that is not a number makes toFloat throw below. The outer catch then logs
		// it, and neither count-up nor the card chain starts.
		try {
			//首次判断动画
			if (userInfo?.feedValue?.toFloat() == 0f) {
				isFeedAnima = false
			}
			// Zero totals skip their count-up. If both are skipped, the check after the count-up
			// blocks starts the card chain at once.
			if (userInfo?.supportCatHouseNum == 0) {
				isHostAnima = false
			}

			// The feed count-up ends by calling startCardAnimation, so when it plays, it is what
			// starts the card chain.
			if (isFeedAnima) {
				tv_pet_feed_sku.visibility = View.GONE
				val feedWeightView = tv_pet_feed_weight
				// A null feedValue leaves a Double 0.0, so the format below uses no decimals. A
				// parsed value is a Float and uses two. For example, "12.5" animates up to
				// "12.50".
				val value: Number = userInfo?.feedValue?.toFloat() ?: 0.0
				val floatValue = value.toFloat()
				try {
					ValueAnimator.ofFloat(0f, floatValue)
						.setDuration(1000)?.apply {
							val format = "%1\$01.${if (value is Float) "2" else "0"}f"
							interpolator = AccelerateInterpolator()
							addUpdateListener {
								val text = String.format(format, it.animatedValue)
								feedWeightView.text = text
								try {
									// When the count-up reaches its end value, the original
									// string and unit are restored and the card chain starts.
									if (it.animatedFraction == 1f) {
										tv_pet_feed_weight.text = userInfo?.feedValue ?: text
										tv_pet_feed_sku.visibility = View.VISIBLE
										tv_pet_feed_sku.text = userInfo?.feedSku
										startCardAnimation()
									}
								} catch (e: Exception) {
									// 文本无法解析为数字时忽略
								}
							}
							start()
						}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			// The support count-up starts the card chain only when no feed count-up is running, so
			// the chain starts once even when both play.
			if (isHostAnima) {
				tv_pet_support_sku.visibility = View.GONE
				val tv_pet_support_weight = tv_pet_support_number
				val value: Number = userInfo?.supportCatHouseNum ?: 0
				val floatValue = value.toFloat()
				try {
					ValueAnimator.ofFloat(0f, floatValue)
						.setDuration(1000)?.apply {
							// supportCatHouseNum is an Int, so the format has no decimals. For
							// example, 5 ends as "5".
							val format = "%1\$01.${if (value is Float) "2" else "0"}f"
							interpolator =
								AccelerateInterpolator()
							addUpdateListener {
								val text = String.format(format, it.animatedValue)
								tv_pet_support_weight.text = text
								// The final update frame has an animatedFraction of 1, so the
								// exact value and unit are restored after the last formatted
								// number.
								if (it.animatedFraction == 1f) {
									tv_pet_support_number.text = "${userInfo?.supportCatHouseNum}"
									tv_pet_support_sku.visibility = View.VISIBLE
									if (!isFeedAnima) {
										startCardAnimation()
									}
								}
							}
							start()
						}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			// Neither count-up plays, so the card chain starts here instead of from an animator
			// listener.
			if (!isFeedAnima && !isHostAnima) {
				startCardAnimation()
			}



		} catch (e: Exception) {
			Log.d("CatHouseBusinessView", "e.getMessage = " + e.message)
		}
	}

	/**
	 * The scope is cancelled before the animators. Cancelling an animator fires its
	 * onAnimationEnd, and those listeners launch into cardScope, so their next steps never run. A
	 * new scope is then created because a cancelled scope cannot run later launches.
	 */
	private fun resetStatue() {
		//先重置，再进行动画播放
		feedCards.clear()
		supportCards.clear()
		cardScope.cancel()
		mAnimatorFirstY?.cancel()
		mAnimatorSecondX?.cancel()
		mAnimatorThirdY?.cancel()
		mAnimatorEnd?.cancel()
		mAnimatorSupport?.cancel()
		cardScope = CoroutineScope(Dispatchers.Main)
	}

	/**
	 * The first three fields hold one flip-in animator per feed card slot. mAnimatorEnd is rebuilt
	 * for each flip-out, and mAnimatorSupport is rebuilt on each chain start.
	 */
	private var mAnimatorFirstY: ObjectAnimator? = null
	internal var mAnimatorSecondX: ObjectAnimator? = null
	internal var mAnimatorThirdY: ObjectAnimator? = null
	private var mAnimatorEnd: ObjectAnimator? = null
	private var cardScope = CoroutineScope(Dispatchers.Main)
	internal var mAnimatorSupport: ObjectAnimator? = null

	/**
	 * Each tappable area opens the same page through startUserMPass with the current mode and
	 * target. Three of them also send a click event whose names depend on the mode.
	 */
	private fun onClickListener() {
		rl_pet_house_model.setOnClickListener {
			Logger.warn("CatHouseBusinessView ---> onClickListener() ---> rl_pet_house_model --->startUserMPass")
			CatHouseUtils.startUserMPass(context, isHostMode, targetUserID)
		}
		//猫屋状态
		cd_pet_state.setOnClickListener {
			Logger.warn("CatHouseBusinessView ---> onClickListener() ---> cd_pet_state --->startUserMPass")
			CatHouseUtils.startUserMPass(context, isHostMode, targetUserID)
			if (isHostMode) {
				PetUbt.trackClick(PetClickEvent("app_miaowa_mine_keepcat_cli", "app_miaowa_mine_show"))
			} else {
				PetUbt.trackClick(PetClickEvent("app_miaowa_mine_other_keepcat_cli", "app_miaowa_mine_otherpage_show"))
			}
		}

		// 饲料投喂
		cat_pet_feed.setOnClickListener {
			Logger.warn("CatHouseBusinessView ---> onClickListener() ---> cat_pet_feed ---> startUserMPass")
			CatHouseUtils.startUserMPass(context, isHostMode, targetUserID)
			if (isHostMode) {
				PetUbt.trackClick(PetClickEvent("app_miaowa_mine_feedasset_cli", "app_miaowa_mine_show"))
			} else {
				PetUbt.trackClick(PetClickEvent("app_miaowa_mine_other_feedasset_cli", "app_miaowa_mine_otherpage_show"))
			}
		}

		// 支持内容
		cd_pet_support.setOnClickListener {
			Logger.warn("CatHouseBusinessView ---> onClickListener() ---> cd_pet_support ---> startUserMPass")
			CatHouseUtils.startUserMPass(context, isHostMode, targetUserID)
			if (isHostMode) {
				PetUbt.trackClick(PetClickEvent("app_miaowa_mine_supportasset_cli", "app_miaowa_mine_show"))
			} else {
				PetUbt.trackClick(PetClickEvent("app_miaowa_mine_other_supportasset_cli", "app_miaowa_mine_otherpage_show"))
			}
		}
	}

	/**
	 * Picks the card by substring and sets its number from userInfo, not from the label. Text that
	 * matches nothing falls back to the streak card.
	 */
	private fun bindCard(feedCard: String): CardView {
		return if (feedCard.contains("连续投喂")) {
			tv_pet_continue_feed_number.text = "${userInfo?.continueFeedDays}"
			cd_pet_continue_feed
		} else if (feedCard.contains("今日投喂")) {
			tv_pet_feed_recently_number.text = "${userInfo?.todayFeedNum}"
			cd_pet_recently_feed
		} else if (feedCard.contains("喂饱")) {
			tv_pet_feed_full_number.text = "${userInfo?.todayFeedCatNum}"
			cd_pet_full_feed
		} else {
			tv_pet_continue_feed_number.text = "${userInfo?.continueFeedDays}"
			cd_pet_continue_feed
		}
	}

	/**
	 * Each feed card flips in for 400 ms: slots 0 and 2 turn around Y from -90 to 0, and slot 1
	 * turns around X. After each flip and a 500 ms pause, the next card starts, and the last card
	 * goes to startEndAnimation. With two feed cards and one support card, the first flip starts
	 * at 500 ms, the second at 1400 ms, the flip-out at 2800 ms, the support flip at 3700 ms, and
	 * its flip-out ends at 5000 ms.
	 */
	internal fun startCardAnimation() {
		val cardList = ArrayList<CardView>()
		(feedCards.indices).forEach { index ->
			val cardView = bindCard(feedCards[index])
			cardList.add(cardView)
			when (index) {
				0 -> {
					mAnimatorFirstY =
						ObjectAnimator.ofFloat(cardView, ROTATION_Y, -90f, 0f).setDuration(400)
				}
				1 -> {
					mAnimatorSecondX =
						ObjectAnimator.ofFloat(cardView, ROTATION_X, 90f, 0f).setDuration(400)
				}
				2 -> {
					mAnimatorThirdY =
						ObjectAnimator.ofFloat(cardView, ROTATION_Y, -90f, 0f).setDuration(400)
				}
			}
		}


		// A listener is added only for slots that have a card, so each step starts a later
		// animator only when that animator was built in this call.
		if (cardList.size > 0) {
			mAnimatorFirstY?.addListener(object : AnimatorListenerAdapter() {

				override fun onAnimationStart(animation: Animator) {
					cardList[0].visibility = View.VISIBLE
				}

				override fun onAnimationEnd(animation: Animator) {
					cardScope.launch(Dispatchers.Main) {
						delay(500)
						if (cardList.size == 1) {
							startEndAnimation(cardList[0])
						} else {
							mAnimatorSecondX?.start()
						}
					}

				}
			})
		}
		if (cardList.size > 1) {
			mAnimatorSecondX?.addListener(object : AnimatorListenerAdapter() {

				override fun onAnimationStart(animation: Animator) {
					cardList[1].visibility = View.VISIBLE
				}

				override fun onAnimationEnd(animation: Animator) {
					cardScope.launch(Dispatchers.Main) {
						delay(500)
						// The previous card stays visible until the next one has flipped in and
						// the pause has passed.
						cardList[0].visibility = View.GONE
						if (cardList.size == 2) {
							startEndAnimation(cardList[1])
						} else {
							mAnimatorThirdY?.start()
						}
					}


				}
			})
		}
		if (cardList.size > 2) {
			mAnimatorThirdY?.addListener(object : AnimatorListenerAdapter() {

				override fun onAnimationStart(animation: Animator) {
					cardList[2].visibility = View.VISIBLE
				}

				override fun onAnimationEnd(animation: Animator) {
					cardScope.launch(Dispatchers.Main) {
						delay(500)
						cardList[1].visibility = View.GONE
						startEndAnimation(cardList[2])
					}

				}
			})
		}


		// The support card gets its number when its flip starts, then turns back out to 90 degrees
		// 500 ms after it finishes.
		mAnimatorSupport = ObjectAnimator.ofFloat(cd_pet_support_anim, ROTATION_Y, -90f, 0f)
			.setDuration(400)
		mAnimatorSupport?.addListener(object : AnimatorListenerAdapter() {

			override fun onAnimationStart(animation: Animator) {
				cd_pet_support_anim.visibility = View.VISIBLE
				tv_pet_support_anim_number.text = "${userInfo?.todaySupportHouseNum}"
			}

			override fun onAnimationEnd(animation: Animator) {
				cardScope.launch(Dispatchers.Main) {
					delay(500)
					ObjectAnimator.ofFloat(cd_pet_support_anim, ROTATION_Y, 0f, 90f)
						.setDuration(400).start()
				}
			}
		})


		// This is the entry point of the chain. Feed cards go first; the support card starts here
		// only when there are no feed cards, and otherwise it starts from startEndAnimation.
		cardScope.launch(Dispatchers.Main) {
			delay(500)
			if (feedCards.size > 0) {
				mAnimatorFirstY?.start()
			} else if (supportCards.size > 0) {
				mAnimatorSupport?.start()
			}
		}
	}

	/**
	 * After 500 ms the last feed card flips out from 0 to 90 degrees. 500 ms after that, the
	 * support card flips in if supportCards is not empty.
	 */
	internal fun startEndAnimation(cardView: CardView) {
		cardScope.launch(Dispatchers.Main) {
			delay(500)
			mAnimatorEnd = ObjectAnimator.ofFloat(cardView, ROTATION_Y, 0f, 90f)
				.setDuration(400)?.apply {
					addListener(object : AnimatorListenerAdapter() {
						override fun onAnimationEnd(animation: Animator) {
							// 投喂卡片结束后播放支持猫屋卡片
							cardScope.launch(Dispatchers.Main) {
								delay(500)
								if (supportCards.size > 0) {
									mAnimatorSupport?.start()
								}
							}
						}
					})
				}
			mAnimatorEnd?.start()
		}
	}
}
