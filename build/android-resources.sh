#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, links the app's
# and the libraries' resources with Debian's aapt, and writes the R classes and Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PKG=nl.streamgroup.skylinksk
R_DIR=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aars "$R_DIR"

unpack() { # $1 aar, $2 classes dir
    local aar=$1 out=$T/aars/$(basename "$1" .aar)
    if [ ! -f "$out/.done" ]; then
        rm -rf "$out" && mkdir -p "$out" && unzip -qo "$aar" -d "$out"
        for f in "$out"/*.xml "$out"/res/values*/*.xml; do
            [ -f "$f" ] && sed -i -E 's/<id name=/<item type="id" name=/g; s/(<attr name="android:[^"]*")[^>]*format="[^"]*"/\1/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' "$f"
        done
        { grep -rlZ '="@id/' "$out/res" 2>/dev/null || true; } | xargs -0r sed -i 's/="@id\//="@+id\//g'
        touch "$out/.done"
    fi
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    for j in "$out"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; done
    return 0
}

MAIN=$(tr ':' '\n' < $T/aars-main.txt | grep . || true)
TEST=$(tr ':' '\n' < $T/aars-test.txt | grep . || true)
RES_ARGS=()
PKGS=()
for aar in $MAIN; do
    unpack "$aar" $T/classes
    out=$T/aars/$(basename "$aar" .aar)
    [ -d "$out/res" ] && RES_ARGS+=(-S "$out/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in $TEST; do
    grep -qxF "$aar" <<< "$MAIN" || unpack "$aar" $T/test-classes
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" -J "$R_DIR" -F $T/app.ap_

APP_R=$R_DIR/${APP_PKG//.//}/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
KINDS=$(grep -o 'public static class [a-z_]*' "$APP_R" | awk '{print $4}')
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
    [ -z "$pkg" ] || [ "$pkg" = "$APP_PKG" ] && continue
    dir=$R_DIR/${pkg//.//}; mkdir -p "$dir"
    { echo "package $pkg;"; echo "public final class R {"
      for k in $KINDS; do echo "    public static class $k extends $APP_PKG.R.$k {}"; done
      echo "}"; } > "$dir/R.java"
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$APP_PKG
EOF
