# Unpacks the support-library AARs into the class path and makes R for the app, its bundled
# library packages and every AAR package with Debian's aapt; tells Robolectric where they are.
set -e
aar=$1; out=$2
res=(); pk=(com.obtetix.lib com.obtetix.lib.ad com.obtetix.lib.nxn)
for f in "$aar"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -q "$f")
  (cd "$out/classes" && unzip -q -o "$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$out/app.ap_"
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bralerix.plugin\n' "$PWD/src/main/AndroidManifest.xml" "$out/app.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
