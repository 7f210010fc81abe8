package com.brivirel.coloring_book.color_picker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;

/**
 * The older screens' palette wheel: the program's CircularColorPicker under the names the older
 * editor and the prize screen call, with its colour and centre-click events as RxJava 1 streams.
 * The picker id is the id of the picture the wheel colours.
 */
public class ColorPicker extends CircularColorPicker {

    private String pickerId;
    private String pickerNumber;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(0);
    }

    /** The colour of the chosen segment, on each choice (-1 for an empty segment). */
    public Observable<Integer> colorChanges() {
        return Observable.create(emitter -> {
            io.reactivex.disposables.Disposable disposable = indexChanges().subscribe(emitter::onNext);
            emitter.setCancellation(disposable::dispose);
        }, Emitter.BackpressureMode.LATEST);
    }

    /** The palette's title, each time the centre of the wheel is clicked. */
    public Observable<String> titleClicks() {
        return Observable.create(emitter -> {
            io.reactivex.disposables.Disposable disposable = clicks().subscribe(click -> emitter.onNext(getPaletteName()));
            emitter.setCancellation(disposable::dispose);
        }, Emitter.BackpressureMode.LATEST);
    }

    public String getPickerID() {
        return pickerId;
    }

    public void setPickerID(String id) {
        pickerId = id;
    }

    public String getPickerNumber() {
        return pickerNumber;
    }

    public void setPickerNumber(String number) {
        pickerNumber = number;
        setPaletteNumber(number);
    }

    public void setPickerTitle(String title) {
        setPaletteName(title);
    }

    public void setColorList(List<Integer> colors) {
        setColors(colors);
    }

    /** With a shadow the wheel takes touches; without one it only shows the palette. */
    public void setShowShadow(boolean showShadow) {
        setMode(showShadow ? 0 : 2);
    }

    public void setPickerSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, size);
        }
        params.width = size;
        params.height = size;
        setLayoutParams(params);
    }

    public void setPaletteHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** The wheel's fade as it leaves for the palettes screen; refresh brings it back. */
    public List<Animator> getColorAnimations(int delay) {
        List<Animator> animators = new ArrayList<>();
        Animator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.setStartDelay(delay);
        animators.add(fade);
        return animators;
    }

    public void refresh() {
        setAlpha(1f);
        requestLayout();
        invalidate();
    }
}
