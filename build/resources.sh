#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path) and makes R with Debian's aapt
# from the app's resources and those of the AARs.
set -euo pipefail
framework_res="$1"
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
packages=()
res_dirs=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
        # androidx.test is a test dependency: its classes go on the test class path only
        case "$name" in androidx.test*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
        [ -f "$dir/classes.jar" ] && (cd $dest && jar xf "../../$dir/classes.jar")
    fi
    case "$name" in androidx.test*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$framework_res" -J $t/generated-sources/r -F $t/res.ap_ --extra-packages "$extra"
