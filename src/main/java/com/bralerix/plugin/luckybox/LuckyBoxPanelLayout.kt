/*
 * Draws a lucky-box panel: sixteen frame bulbs placed on a circle, five base bulbs in a row, a go
 * button that squashes now and then, and bulbs that blink in alternation. The constructors read
 * dimensions and precompute unit-circle directions and horizontal base offsets. onFinishInflate
 * collects the child views by id, and onSizeChanged turns the precomputed positions into child
 * margins. One ValueAnimator drives the blinking. A second drives the distortion, and a Handler
 * reposts the distortion 2000 ms after each run that was not cancelled; starting a distortion
 * cancels the blinking. Detaching from the window cancels both animators and strips their
 * listeners.
 */
package com.bralerix.plugin.luckybox

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.bralerix.plugin.R

import kotlin.math.cos
import kotlin.math.sin

class LuckyBoxPanelLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        mPanelBoardImageHorPadding = resources.getDimensionPixelOffset(R.dimen.lucky_box_board_image_hor_padding)
        mFrameLightSize = resources.getDimensionPixelSize(R.dimen.lucky_box_frame_light_size)
        mFrameLightTopOffset = resources.getDimensionPixelOffset(R.dimen.lucky_box_frame_light_top_offset)
        mFrameLightIndentation = resources.getDimensionPixelOffset(R.dimen.lucky_box_frame_light_indentation)

        mBaseLightSize = resources.getDimensionPixelSize(R.dimen.lucky_box_base_light_size)
        mBaseLightTopOffset = resources.getDimensionPixelOffset(R.dimen.lucky_box_base_light_top_offset)
        mBaseLightInterPadding = resources.getDimensionPixelSize(R.dimen.lucky_box_base_light_inter_padding)

        // Steps the angle by 2π/16 (22.5°) and stores (sin, cos), so x follows sin and y follows
        // cos. Index 0 is (0, 1), straight below the centre; index 4 is right, 8 is top and 12 is
        // left.
        for (i in 0..15) {
            mFrameLightPositionAry.add(Pair(sin(i * Math.PI * 2 / 16), cos(i * Math.PI * 2 / 16)))
        }
        // Offsets are centred on the middle bulb: with an inter padding of 20 they are -40, -20,
        // 0, 20, 40, added to the circle's centre x.
        for (i in 0..4) {
            mBaseLightPositionAry.add(mBaseLightInterPadding * (i - 2))
        }

        // Kotlin property initializers run before this body, so both animators already exist when
        // they are configured here.
        initDistortGoBtnAnimator()
        initBlinkLightAnimator()
    }

    /**
     * Repeats the context-only setup so that a panel inflated from XML gets the same dimensions,
     * positions and animators.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        mPanelBoardImageHorPadding = resources.getDimensionPixelOffset(R.dimen.lucky_box_board_image_hor_padding)
        mFrameLightSize = resources.getDimensionPixelSize(R.dimen.lucky_box_frame_light_size)
        mFrameLightTopOffset = resources.getDimensionPixelOffset(R.dimen.lucky_box_frame_light_top_offset)
        mFrameLightIndentation = resources.getDimensionPixelOffset(R.dimen.lucky_box_frame_light_indentation)

        mBaseLightSize = resources.getDimensionPixelSize(R.dimen.lucky_box_base_light_size)
        mBaseLightTopOffset = resources.getDimensionPixelOffset(R.dimen.lucky_box_base_light_top_offset)
        mBaseLightInterPadding = resources.getDimensionPixelSize(R.dimen.lucky_box_base_light_inter_padding)

        for (i in 0..15) {
            mFrameLightPositionAry.add(Pair(sin(i * Math.PI * 2 / 16), cos(i * Math.PI * 2 / 16)))
        }
        for (i in 0..4) {
            mBaseLightPositionAry.add(mBaseLightInterPadding * (i - 2))
        }

        initDistortGoBtnAnimator()
        initBlinkLightAnimator()
    }

    /**
     * Same setup again for inflation with a default style attribute.
     */
    constructor(context: Context, attr: AttributeSet?, defaultStyleAttr: Int) : super(context, attr, defaultStyleAttr) {
        mPanelBoardImageHorPadding = resources.getDimensionPixelOffset(R.dimen.lucky_box_board_image_hor_padding)
        mFrameLightSize = resources.getDimensionPixelSize(R.dimen.lucky_box_frame_light_size)
        mFrameLightTopOffset = resources.getDimensionPixelOffset(R.dimen.lucky_box_frame_light_top_offset)
        mFrameLightIndentation = resources.getDimensionPixelOffset(R.dimen.lucky_box_frame_light_indentation)

        mBaseLightSize = resources.getDimensionPixelSize(R.dimen.lucky_box_base_light_size)
        mBaseLightTopOffset = resources.getDimensionPixelOffset(R.dimen.lucky_box_base_light_top_offset)
        mBaseLightInterPadding = resources.getDimensionPixelSize(R.dimen.lucky_box_base_light_inter_padding)

        for (i in 0..15) {
            mFrameLightPositionAry.add(Pair(sin(i * Math.PI * 2 / 16), cos(i * Math.PI * 2 / 16)))
        }
        for (i in 0..4) {
            mBaseLightPositionAry.add(mBaseLightInterPadding * (i - 2))
        }

        initDistortGoBtnAnimator()
        initBlinkLightAnimator()
    }

    companion object {
        val LOG_TAG = LuckyBoxPanelLayout::class.java.simpleName
        const val DEFAULT_PANEL_FRAME_BACKGROUND_DRAWABLE_INDEX = 0
        /**
         * With values 0→1→0 and three repeats, one distortion burst makes four 500 ms passes, 2000
         * ms in all.
         */
        const val GO_BTN_DISTORT_DURATION = 500L
        /**
         * Used both as the initial delay in scheduleGoButtonAnimation and as the pause after each
         * finished burst.
         */
        const val WAIT_TO_DISTORT_GO_BTN_PERIOD = 2000L
        const val BLINK_LIGHT_DURATION = 500L
    }

    /**
     * The view lists and position lists are matched by index; onSizeChanged reads position i for
     * view i, so each pair must have the same size.
     */
    private val mFrameLightAry: ArrayList<ImageView> = ArrayList()
    private val mFrameLightPositionAry: ArrayList<Pair<Double, Double>> = ArrayList()
    private val mBaseLightAry: ArrayList<ImageView> = ArrayList()
    private val mBaseLightPositionAry: ArrayList<Int> = ArrayList()
    private val mPanelBoardImageHorPadding: Int
    private val mFrameLightSize: Int
    private val mFrameLightTopOffset: Int // from tiptop to upside of light bulb
    private val mFrameLightIndentation: Int // frame indentation
    private val mBaseLightSize: Int
    private val mBaseLightTopOffset: Int // from panel board's top to the center of base light bulb
    private val mBaseLightInterPadding: Int // distance between two near base light bulb

    /**
     * Notified from the go button's click listener.
     */
    interface PanelInteractListener {
        fun onGoButtonClicked()
    }

    /**
     * Assigned in onFinishInflate; reading these before inflation finishes throws.
     */
    lateinit var mIvLuckyBoxPanelBoard: ImageView
    lateinit var mIvLuckyBoxPanel: ImageView
    private lateinit var mIvBtnGo: ImageView

    private var mPanelInteractListener: PanelInteractListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each cast throws if a child with that id is absent or is not an ImageView.
        mIvLuckyBoxPanelBoard = findViewById(R.id.iv_lucky_box_panel_board) as ImageView
        mIvLuckyBoxPanel = findViewById(R.id.iv_lucky_box_panel) as ImageView
        mIvBtnGo = findViewById(R.id.iv_btn_go) as ImageView
        // The listener is read at click time, so it may be set later; clicks before then do
        // nothing.
        mIvBtnGo.setOnClickListener { mPanelInteractListener?.onGoButtonClicked() }
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_1) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_2) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_3) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_4) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_5) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_6) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_7) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_8) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_9) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_10) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_11) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_12) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_13) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_14) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_15) as ImageView)
        mFrameLightAry.add(findViewById(R.id.iv_panel_frame_light_16) as ImageView)
        // Even-indexed bulbs start lit, so neighbours alternate; blinking swaps this pattern.
        for ((i, view) in mFrameLightAry.withIndex()) {
            view.isActivated = i % 2 == 0
        }
        mBaseLightAry.add(findViewById(R.id.iv_panel_base_light_1) as ImageView)
        mBaseLightAry.add(findViewById(R.id.iv_panel_base_light_2) as ImageView)
        mBaseLightAry.add(findViewById(R.id.iv_panel_base_light_3) as ImageView)
        mBaseLightAry.add(findViewById(R.id.iv_panel_base_light_4) as ImageView)
        mBaseLightAry.add(findViewById(R.id.iv_panel_base_light_5) as ImageView)
        for ((i, view) in mBaseLightAry.withIndex()) {
            view.isActivated = i % 2 == 0
        }
    }

    /**
     * Keeps a single listener; a new call replaces the previous one.
     */
    fun setInteractListener(listener: PanelInteractListener) {
        mPanelInteractListener = listener
    }

    /**
     * Animations are cancelled before their listeners are removed, so the end callbacks still
     * reset the button scale, restore the bulb pattern and skip reposting.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissGoButtonAnimation()
        mDistortGoBtnAnimator.removeAllUpdateListeners()
        mDistortGoBtnAnimator.removeAllListeners()
        stopFrameLightAnimation()
        mBlinkLightAnimator.removeAllUpdateListeners()
        mBlinkLightAnimator.removeAllListeners()
    }

    /**
     * The circle fills the width less padding and indentation, and its centre x always comes out
     * at w/2. Example: w=600, padding 20, indentation 30, top offset 40 gives r=250 and a centre
     * at (300, 320); bulb 4 with size 24 then gets leftMargin 300+250-12=538.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val circleRadius = w / 2 -  mPanelBoardImageHorPadding - mFrameLightIndentation
        val circleCenterPoint = Point(circleRadius + mPanelBoardImageHorPadding + mFrameLightIndentation,
                circleRadius + mFrameLightTopOffset + mFrameLightIndentation)
        for ((i, view) in mFrameLightAry.withIndex()) {
            // Subtracting half the bulb size centres the bulb on the circle point; toInt truncates
            // the fraction.
            val frameLightX = circleCenterPoint.x + circleRadius * mFrameLightPositionAry[i].first - mFrameLightSize / 2
            val frameLightY = circleCenterPoint.y + circleRadius * mFrameLightPositionAry[i].second - mFrameLightSize / 2
            // The margins take effect only because this FrameLayout lays out these children with
            // its own LayoutParams.
            val layoutParams = view.layoutParams as LayoutParams
            layoutParams.leftMargin = frameLightX.toInt()
            layoutParams.topMargin = frameLightY.toInt()
        }
        for ((i, view) in mBaseLightAry.withIndex()) {
            val baseLightX = circleCenterPoint.x + mBaseLightPositionAry[i] - mBaseLightSize / 2
            // Every base bulb gets the same top margin; only x varies along the row.
            val baseLightY = mBaseLightTopOffset - mBaseLightSize / 2
            val layoutParams = view.layoutParams as LayoutParams
            layoutParams.leftMargin = baseLightX
            layoutParams.topMargin = baseLightY
        }
    }

    /**
     * animation to distort go button
     */
    private val mDistortGoBtnAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f, 0f)
    /**
     * A single runnable instance lets removeCallbacks clear every pending post of it.
     */
    private val mDistortGoBtnRunnable: Runnable = Runnable {
        startDistortGoButton()
    }
    /**
     * Handler() binds to the looper of the thread that builds the view.
     */
    private val mHandler: Handler = Handler()

    /**
     * The value rises 0→1→0, so at the peak scaleX is 1.1 and scaleY is 0.9; at a value of 0.5
     * they are 1.05 and 0.95. The pivot is set on each frame because the button has no size when
     * the animator is built.
     */
    private fun initDistortGoBtnAnimator() {
        mDistortGoBtnAnimator.interpolator = LinearInterpolator()
        mDistortGoBtnAnimator.duration = GO_BTN_DISTORT_DURATION
        mDistortGoBtnAnimator.repeatCount = 3
        mDistortGoBtnAnimator.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            mIvBtnGo.pivotX = (mIvBtnGo.width / 2).toFloat()
            mIvBtnGo.pivotY = (mIvBtnGo.height / 2).toFloat()
            mIvBtnGo.scaleX = 1 + 0.1f * value
            mIvBtnGo.scaleY = 1 - 0.1f * value
        }
        mDistortGoBtnAnimator.addListener(object : AnimatorListenerAdapter() {
            // cancel() calls onAnimationCancel before onAnimationEnd, so this flag stops a
            // cancelled run from reposting. It is cleared afterwards so the next run starts fresh.
            var mCanceled: Boolean = false
            override fun onAnimationEnd(animation: Animator?) {
                mIvBtnGo.scaleX = 1f
                mIvBtnGo.scaleY = 1f
                if (!mCanceled) {
                    mHandler.postDelayed(mDistortGoBtnRunnable, WAIT_TO_DISTORT_GO_BTN_PERIOD)
                }
                mCanceled = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                mCanceled = true
            }
        })
    }

    /**
     * Starting the distortion cancels the blinking, whose end listener then restores the resting
     * bulb pattern. Blinking is not restarted here.
     */
    private fun startDistortGoButton() {
        mDistortGoBtnAnimator.start()
        stopFrameLightAnimation()
    }

    private fun stopDistortGoButton() {
        mDistortGoBtnAnimator.cancel()
    }


    /**
     * animation to blink frame/base light bulb in sequence
     */
    private val mBlinkLightAnimator: ValueAnimator = ValueAnimator.ofInt(0, 1, 0)

    /**
     * Repeats without end until cancelled. The integer value moves between 0 and 1 within each 500
     * ms cycle, switching which parity of bulbs is lit.
     */
    private fun initBlinkLightAnimator() {
        mBlinkLightAnimator.duration = BLINK_LIGHT_DURATION
        mBlinkLightAnimator.repeatCount = ValueAnimator.INFINITE
        mBlinkLightAnimator.repeatMode = ValueAnimator.RESTART
        mBlinkLightAnimator.addUpdateListener { animator ->
            val value = animator.animatedValue as Int
            for ((i, view) in mFrameLightAry.withIndex()) {
                // Value 0 lights the even indices and value 1 the odd ones, so neighbouring bulbs
                // are always opposite.
                view.isActivated = (i + value) % 2 == 0
            }
            for ((i, view) in mBaseLightAry.withIndex()) {
                view.isActivated = (i + value) % 2 == 0
            }
        }
        mBlinkLightAnimator.addListener(object : AnimatorListenerAdapter() {
            // Also runs after cancel, leaving the bulbs in the same alternating state that
            // onFinishInflate sets.
            override fun onAnimationEnd(animation: Animator?) {
                for ((i, view) in mFrameLightAry.withIndex()) {
                    view.isActivated = i % 2 == 0
                }
                for ((i, view) in mBaseLightAry.withIndex()) {
                    view.isActivated = i % 2 == 0
                }
            }
        })
    }

    fun startFrameLightAnimation() {
        mBlinkLightAnimator.start()
    }

    fun stopFrameLightAnimation() {
        mBlinkLightAnimator.cancel()
    }

    /**
     * Each call queues its own delayed start; dismissGoButtonAnimation removes all of them.
     */
    fun scheduleGoButtonAnimation() {
        mHandler.postDelayed(mDistortGoBtnRunnable, WAIT_TO_DISTORT_GO_BTN_PERIOD)
    }

    /**
     * Clears pending starts first. The cancel then marks the run as cancelled, so it does not
     * queue another one.
     */
    fun dismissGoButtonAnimation() {
        mHandler.removeCallbacks(mDistortGoBtnRunnable)
        stopDistortGoButton()
    }

    /**
     * A disabled ImageView ignores clicks, so the listener is not notified while disabled.
     */
    fun setGoButtonIsEnabled(enable: Boolean) {
        mIvBtnGo.isEnabled = enable
    }

}
