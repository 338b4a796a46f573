#!/usr/bin/env bash
# Links the feature's resources together with every AAR's resources (AGP's merge step), with
# Debian's aapt (v1) against Android 10's framework-res.apk. Writes R.java for the app package
# and, with the same ids, for every AAR package that has resources (--extra-packages), and the
# resource APK that Robolectric loads (see src/test/resources-filtered/.../test_config.properties).
# usage: aapt-resources.sh MANIFEST APP_RES_DIR GEN_DIR OUT_APK AAR_ROOT...
set -euo pipefail
manifest=$1 app_res=$2 gen_dir=$3 out_apk=$4; shift 4
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

out_dir=$(dirname "$out_apk"); work=$out_dir/aar-res
rm -rf "$work" "$gen_dir"; mkdir -p "$work" "$gen_dir"
# public attrs the Android 10 framework knows; newer ones (e.g. android:lStar, API 31) get rewritten
aapt dump resources "$framework" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$out_dir/framework-attrs.txt"

res_args=(-S "$app_res")
packages=()
for root in "$@"; do
  for aar in "$root"/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      dst=$work/$(basename "$aar"); mkdir -p "$dst"; cp -r "$aar/res" "$dst/"
      # aapt v1 cannot parse aapt2's <id name="x"/> shorthand
      find "$dst/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
      # android:X attrs newer than API 29: in a declare-styleable, becomes a local attr android_X
      # (R.styleable.Foo_android_X keeps its name); as an XML attribute, it is dropped
      for attr in $(grep -rhoE '(<attr name="android:[A-Za-z0-9_]+"|[[:space:]]android:[A-Za-z0-9_]+=)' "$dst/res" | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - "$out_dir/framework-attrs.txt"); do
        echo "aapt: rewriting android:$attr (unknown to framework-res) in $(basename "$aar")"
        find "$dst/res" -name '*.xml' -exec sed -i -E \
          -e "s#<attr name=\"android:$attr\"[[:space:]]*/>#<attr name=\"android_$attr\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
          -e "s#[[:space:]]android:$attr=\"[^\"]*\"##g" {} +
      done
      res_args+=(-S "$dst/res")
    fi
    if [ -s "$aar/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -I "$framework" \
  -J "$gen_dir" --extra-packages "$extra" -F "$out_apk"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs linked, R.java for the module + $(echo "$extra" | tr ':' '\n' | wc -l) AAR packages, apk $out_apk"
