#!/bin/bash
# gen-res.sh MAIN_DIR AAR_UNPACK_DIR OUT_DIR
# Debian's aapt makes OUT_DIR/r/**/R.java for the app package, for every other package whose R the code uses
# and for every AAR package, and OUT_DIR/resources.ap_ (read by Robolectric).
set -euo pipefail
MAIN=$1; AAR=$2; OUT=$3
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R packages the code imports besides the manifest's own
APP_PACKAGES="com.netease.cloudmusic com.netease.cloudmusic.iot com.netease.cloudmusic.common com.netease.cloudmusic.core
com.netease.cloudmusic.core.playback com.netease.cloudmusic.resources2 com.netease.cloudmusic.video
com.netease.cloudmusic.music.audioeffect com.netease.cloudmusic.tvui com.netease.cloudmusic.tvui.base
com.netease.cloudmusic.ui.tv com.netease.cloudmusic.music.base.visualizer com.netease.cloudmusic.utils
com.ju.component.rights.gamesdk androidx.leanback.tab"
rm -rf "$OUT/aar-res" "$OUT/r"; mkdir -p "$OUT/aar-res" "$OUT/r"
SARGS=(); PKGS=($APP_PACKAGES)
for d in "$AAR"/*/; do
  n=$(basename "$d"); p=
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); PKGS+=("$p")
  fi
  # the old support libraries' res are older copies of the androidx ones (same names, other attr formats):
  # only their R is made, from the androidx res
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $p != android.support.* ]]; then
    cp -r "$d/res" "$OUT/aar-res/$n"; SARGS+=(-S "$OUT/aar-res/$n")
  fi
done
# aapt (v1) reads AAR res made for aapt2 after two mends: <id name="x"/> -> <item type="id" name="x"/>,
# and android:lStar (API 31, not in the API-29 framework-res) dropped
find "$OUT/aar-res" -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
  -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
# (and an android: attr given a format again)
find "$OUT/aar-res" -path '*/values*/*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
# aapt2 also takes an @id/x used before its @+id/x, and an attr named twice in one declare-styleable
find "$OUT/aar-res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
find "$OUT/aar-res" -path '*/values*/*.xml' -exec python3 -c '
import re, sys
for p in sys.argv[1:]:
    s = open(p, encoding="utf-8").read()
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen: return ""
            seen.add(a.group(1)); return a.group(0)
        return re.sub(r"<attr name=\"([^\"]+)\"\s*/>\s*", one, m.group(0))
    t = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, s, flags=re.S)
    if t != s: open(p, "w", encoding="utf-8").write(t)
' {} +
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^$' | sort -u | paste -sd: -)
ASSETS=(); [ -d "$MAIN/assets" ] && ASSETS=(-A "$MAIN/assets")
# -S order = priority: the app's res first, then the AARs'
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" -S "$MAIN/res" "${SARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" --extra-packages "$EXTRA" -J "$OUT/r" -F "$OUT/resources.ap_"
# the dropped android:lStar goes back into the R classes (androidx code reads ColorStateListItem_android_lStar;
# the device framework has it): its id in ColorStateListItem, in sorted place, and the indexes after it moved on
find "$OUT/r" -name R.java -exec python3 -c '
import re, sys
LSTAR = 0x01010647
for p in sys.argv[1:]:
    s = open(p, encoding="utf-8").read()
    m = re.search(r"(int\[\] ColorStateListItem = \{)([^}]*)\}", s)
    if not m or "ColorStateListItem_android_lStar" in s: continue
    ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
    at = sum(1 for v in ids if v < LSTAR)
    ids.insert(at, LSTAR)
    s = s[:m.start(2)] + "\n            " + ", ".join("0x%08x" % v for v in ids) + "\n        " + s[m.end(2):]
    s = re.sub(r"(int ColorStateListItem_\w+ = )(\d+);", lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= at)) + ";", s)
    s = s.replace("public static final int ColorStateListItem_android_alpha", "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_android_alpha" % at, 1)
    open(p, "w", encoding="utf-8").write(s)
' {} +
echo "gen-res: $(find "$OUT/r" -name R.java | wc -l) R.java, $(stat -c %s "$OUT/resources.ap_") bytes resources.ap_"
