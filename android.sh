#!/usr/bin/env bash
# Maven runs this in initialize (android.sh LOCAL_REPOSITORY KOTLIN_VERSION). Maven cannot resolve the
# AndroidX graph, so the AARs below are fetched flat at exact versions and their classes unpacked into
# target/classes (the test libraries' into target/test-classes); aapt then builds the resources and the
# libraries' R, and Robolectric is told where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
A=$T/aar
dep() { echo "<dependency><groupId>$1</groupId><artifactId>$2</artifactId><version>$3</version><type>$4</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; }
if [ ! -f "$A/done" ]; then
  mkdir -p "$A/files" "$A/x" "$T/classes" "$T/test-classes" "$T/kotlin-plugins"
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
    dep org.jetbrains.kotlin kotlin-compose-compiler-plugin-embeddable "$2" jar
    while read -r g v a; do for x in $a; do dep "$g" "$x" "$v" aar; done; done <<'LIST'
androidx.activity 1.9.3 activity activity-ktx activity-compose
androidx.core 1.13.1 core core-ktx
androidx.lifecycle 2.8.3 lifecycle-runtime-android lifecycle-runtime-ktx-android lifecycle-runtime-compose-android lifecycle-viewmodel-android lifecycle-viewmodel-ktx lifecycle-viewmodel-savedstate lifecycle-livedata-core
androidx.arch.core 2.2.0 core-runtime
androidx.savedstate 1.2.1 savedstate savedstate-ktx
androidx.tracing 1.1.0 tracing
androidx.profileinstaller 1.3.1 profileinstaller
androidx.autofill 1.0.0 autofill
androidx.customview 1.0.0 customview-poolingcontainer
androidx.graphics 1.0.1 graphics-path
androidx.annotation 1.4.1 annotation-experimental
androidx.interpolator 1.0.0 interpolator
androidx.versionedparcelable 1.1.1 versionedparcelable
androidx.emoji2 1.3.0 emoji2
androidx.startup 1.1.1 startup-runtime
androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android ui-test-android ui-test-junit4-android
androidx.compose.animation 1.7.6 animation-android animation-core-android
androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
androidx.compose.material 1.7.6 material-icons-core-android material-icons-extended-android material-ripple-android
androidx.compose.material3 1.3.1 material3-android
androidx.test 1.7.0 core runner
androidx.test 1.8.0 monitor
androidx.test 1.0.1 annotation
androidx.test.espresso 3.7.0 espresso-core espresso-idling-resource
androidx.test.services 1.6.0 storage
androidx.test.ext 1.3.0 junit
LIST
    echo '</dependencies></project>'
  } > "$A/pom.xml"
  mvn -q -f "$A/pom.xml" -Dmaven.repo.local="$1" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
    -DoutputDirectory="$A/files" -Dmdep.prependGroupId=true
  mv "$A"/files/*compose-compiler-plugin*.jar "$T/kotlin-plugins/compose.jar"
  for f in "$A"/files/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/classes
    case $n in androidx.test*|*ui-test*) d=$T/test-classes ;; esac
    unzip -qo "$f" -d "$A/x/$n"
    if [ -f "$A/x/$n/classes.jar" ]; then unzip -qo "$A/x/$n/classes.jar" -d "$d"; fi
  done
  # aapt 1 reads neither <id name=".."/> nor android:lStar (newer than Debian's framework-res).
  find "$A/x" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
  touch "$A/done"
fi
if [ ! -f "$T/resources.ap_" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer "$T/resources.ap_")" ]; then
  libs=$(ls -d "$A"/x/*/res | sed 's|/res$||')
  rm -rf "$A/gen"
  mkdir -p "$A/gen"
  # The app's R is src/main/java/com/tornevan/mobile/R.java (res/values/public.xml keeps its ids); aapt makes the libraries'.
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $(for l in $libs; do echo "-S $l/res"; done) -J "$A/gen" -F "$T/resources.ap_" \
    --extra-packages "$(for l in $libs; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$l/AndroidManifest.xml"; done | sort -u | paste -sd:)"
  rm "$A/gen/com/tornevan/mobile/R.java"
  javac -nowarn -d "$T/classes" $(find "$A/gen" -name R.java)
fi
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.tornevan.mobile\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
