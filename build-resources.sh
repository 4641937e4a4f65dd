#!/bin/sh
# Run by Maven: puts the AARs' classes in target/classes, makes R and the resource apk with aapt,
# and tells Robolectric where they are.
set -e
cd target
rm -rf aars r && mkdir -p aars r classes test-classes/com/android/tools
res="" packages=""
for aar in aar/*.aar; do
	dir=aars/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
	if [ -d "$dir/res" ]; then
		[ -f "$dir/res/values/values.xml" ] && sed -i -e 's#<id name=#<item type="id" name=#g' -e '/android:lStar/d' "$dir/res/values/values.xml"
		res="$res -S $dir/res"
		packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
	fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	--extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.apk
javac -nowarn -d classes $(find r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$(realpath ../src/main/AndroidManifest.xml)" \
	"$(realpath resources.apk)" > test-classes/com/android/tools/test_config.properties
