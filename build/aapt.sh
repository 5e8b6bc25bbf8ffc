#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes), makes R for the app, for each
# component package in build/r-packages.txt and for each AAR's own package, and the resource APK
# that Robolectric loads (found through com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/aapt" src/main/assets
res=(-S src/main/res)
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; fix=1; }
done
# Debian's aapt reads an older resource syntax than the AARs were built for: <id name=".."/> becomes
# <item type="id" ../>, a framework attribute takes no format of its own, an attribute named twice
# in one declare-styleable is kept once, and a layout's forward @id reference becomes @+id.
[ -z "${fix:-}" ] || python3 - "$T"/aars/*/res/values/values.xml "$T"/aars/*/res/layout*/*.xml <<'PY'
import re, sys
for path in sys.argv[1:]:
    text = open(path, encoding='utf-8').read()
    if '/layout' in path:
        open(path, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))
        continue
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)
    open(path, 'w', encoding='utf-8').write(text)
PY
pkgs=$(grep -v '^#' build/r-packages.txt | tr '\n' ':')
for d in "$T"/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # the support library's resources clash with AndroidX's in aapt; only its classes are needed
  [ -d "$d/res" ] && [[ "$d" != *support-compat* ]] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs$p:"
done
# ARouter's AAR is built on the support library: as an Android build's Jetifier does, its options method
# takes AndroidX's ActivityOptionsCompat (the class file's constant pool names the AndroidX class).
python3 - "$T/classes/com/alibaba/android/arouter/facade/Postcard.class" <<'PY'
import struct, sys
data = open(sys.argv[1], 'rb').read()
out, i, k, n = bytearray(data[:10]), 10, 1, struct.unpack('>H', data[8:10])[0]
while k < n:
    tag = data[i]
    if tag == 1:
        end = i + 3 + struct.unpack('>H', data[i + 1:i + 3])[0]
        s = data[i + 3:end].replace(b'android/support/v4/app/ActivityOptionsCompat', b'androidx/core/app/ActivityOptionsCompat')
        out += b'\1' + struct.pack('>H', len(s)) + s
    else:
        end = i + {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
        out += data[i:end]
        k += tag in (5, 6)
    i, k = end, k + 1
open(sys.argv[1], 'wb').write(out + data[i:])
PY
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/aapt" -F "$T/resources.apk" --extra-packages "${pkgs%:}"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.apk
android_custom_package=com.garnevio.xiangyue
PROPS
