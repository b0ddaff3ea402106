/*
 * Supplies RoboGuice's annotation database with a fixed index of injection points, so the injector
 * can find them by class name. Each fill method receives a collection owned by the caller and adds
 * entries to it: the fields to inject, keyed first by annotation class name and then by declaring
 * class name; the set of classes that contain any injection point; and the set of types that may
 * be bound. The methods and constructors indexes are left untouched. All names are plain strings,
 * so they must match the real fully qualified names exactly, using a dollar sign for nested
 * classes.
 */
package com.torlato.airborne;

import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

public class AnnotationDatabaseImpl extends AnnotationDatabase {
    @Override
    public void fillAnnotationClassesAndFieldsNames(
            HashMap<String, Map<String,Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet
    ) {
        // These three locals are reused for every annotation block, so each block reassigns all of
        // them before use to keep entries under the right annotation.
        String annotationClassName;
        Set<String> fieldNameSet;
        Map<String,Set<String>> mapClassWithInjectionNameToFieldSet;

        // Using field injection for com.torlato.airborne.weather.openweather.OpenWeatherApi and com.google.inject.Inject :
        annotationClassName = "com.google.inject.Inject";
        // Get-or-create: if the caller's outer map already has an inner map for this annotation,
        // it is reused, so entries stored under the same key are kept rather than replaced.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        // Each class needs a fresh set because the inner map stores the set object itself; reusing
        // one set would make classes share field lists. put replaces any set already recorded for
        // the same class key.
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.torlato.airborne.weather.openweather.OpenWeatherApi", fieldNameSet);
        // Using field injection for com.torlato.airborne.WeatherService$Task and com.google.inject.Inject :
        fieldNameSet = new HashSet<String>();
        // The inner map fetched for com.google.inject.Inject is still the current one, so
        // WeatherService$Task is recorded under that annotation; the dollar sign is the binary
        // name of the nested class.
        fieldNameSet.add("api");
        mapClassWithInjectionNameToFieldSet.put("com.torlato.airborne.WeatherService$Task", fieldNameSet);

        // Using field injection for com.torlato.airborne.WeatherWatchFaceConfigActivity and roboguice.inject.InjectView :
        annotationClassName = "roboguice.inject.InjectView";
        // The same get-or-create step, now for the view-injection annotation, so any existing
        // InjectView entries survive.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        fieldNameSet = new HashSet<String>();
        // Names must equal the declared field names in the activity. The set is unordered, so the
        // order of these add calls has no meaning.
        fieldNameSet.add("mPreviewImage");fieldNameSet.add("mPromoFalcImage");fieldNameSet.add("mPromoUbeImage");fieldNameSet.add("mIntervalSpinner");fieldNameSet.add("mContainer");fieldNameSet.add("mMiniambSwitch");fieldNameSet.add("mAppShortcutTwo");fieldNameSet.add("mPromoSwoImage");fieldNameSet.add("mAppShortcutOne");fieldNameSet.add("mInteractiveSwitch");fieldNameSet.add("mPromoFueImage");fieldNameSet.add("mScaleRadioGroup");fieldNameSet.add("mTimeUnitSwitch");fieldNameSet.add("mFullambSwitch");fieldNameSet.add("mManualUpdateButton");fieldNameSet.add("mSmoothSwitch");fieldNameSet.add("mAppShortcutFour");fieldNameSet.add("mLogo");fieldNameSet.add("mAppShortcutThree");
        mapClassWithInjectionNameToFieldSet.put("com.torlato.airborne.WeatherWatchFaceConfigActivity", fieldNameSet);

    }

    @Override
    public void fillAnnotationClassesAndMethods(
            HashMap<String, Map<String,Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet
    ) {
    }

    @Override
    public void fillAnnotationClassesAndConstructors(
            HashMap<String, Map<String,Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet
    ) {
    }

    @Override
    public void fillClassesContainingInjectionPointSet(
            HashSet<String> classesContainingInjectionPointsSet
    ) {
        // These are the same three class keys used in the field maps above.
        classesContainingInjectionPointsSet.add("com.torlato.airborne.WeatherWatchFaceConfigActivity");
        classesContainingInjectionPointsSet.add("com.torlato.airborne.weather.openweather.OpenWeatherApi");
        classesContainingInjectionPointsSet.add("com.torlato.airborne.WeatherService$Task");
    }

    @Override
    public void fillBindableClasses(
            HashSet<String> injectedClasses
    ) {
        // These are the types that the recorded injection points ask for: Context for the Inject
        // field, the widget and layout types for the InjectView fields, and the weather interface
        // that AppModule binds.
        injectedClasses.add("android.content.Context");
        injectedClasses.add("android.widget.Switch");
        injectedClasses.add("android.widget.ImageView");
        injectedClasses.add("android.view.View");
        injectedClasses.add("android.widget.RadioGroup");
        injectedClasses.add("android.view.ViewGroup");
        injectedClasses.add("android.widget.Spinner");
        injectedClasses.add("com.torlato.airborne.weather.IWeatherApi");
        // Each fragment manager type is added only when FragmentUtil reports that the matching
        // fragment implementation is present.
        if (FragmentUtil.hasNative) { injectedClasses.add("android.app.FragmentManager"); }
        if (FragmentUtil.hasSupport) { injectedClasses.add("android.support.v4.app.FragmentManager"); }
    }

}
