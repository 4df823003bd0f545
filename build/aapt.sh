#!/bin/sh
# Makes R.java for the app, for each package whose R the code imports and for the androidx libraries,
# and the resource apk that Robolectric reads, with Debian's aapt against framework-res.
# Usage: aapt.sh <project root> <unpacked aars> <output dir>
set -e
root=$1; aars=$2; out=$3
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
packages=$(grep -v '^#' "$root/build/r-packages.txt" | tr '\n' ':')
res="-S $root/src/main/res"
for dir in "$aars"/*/; do
    if [ -d "$dir/res" ]; then
        # old aapt knows ids only as <item type="id">, and takes a format on no android: attr
        sed -i -e 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "$dir"/res/values/values.xml 2>/dev/null || true
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages$pkg:"
    fi
done
rm -rf "$out/r"
mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" $res -I "$framework" \
    -A "$root/src/main/assets" -J "$out/r" -F "$out/resources.ap_" --extra-packages "${packages%:}"
