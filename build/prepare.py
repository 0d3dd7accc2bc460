#!/usr/bin/env python3
"""Prepares the sources of the build (run by Maven in generate-sources; argument: the build folder).

1. Stages the sources that are in the build under <build>/src as links: src/main/java less the
   paths listed in build/excluded-sources.txt, stubs/sdk (stand-ins of outside SDKs) and
   stubs/backend (the stand-in of the app's servers).
2. Unpacks the Android libraries (AARs, copied by Maven to <build>/aar-files) and puts their classes into
   <build>/classes, since Maven puts no AAR on a class path (support-library names become AndroidX names).
3. Runs Debian's aapt on src/main/res and the AARs' res/ to make R (com.tid.enjoy and each
   library's package) and the resource APK, and writes BuildConfig.
4. Writes the Robolectric test config that names the manifest and resource APK.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, 'target'))
package = 'com.tid.enjoy'
framework = '/usr/share/android-framework-res/framework-res.apk'
src = os.path.join(build, 'src')
classes = os.path.join(build, 'classes')
aars = os.path.join(build, 'aars')


def stage():
    excluded = set()
    with open(os.environ.get('EXCLUDED_SOURCES', os.path.join(root, 'build', 'excluded-sources.txt'))) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                excluded.add(line)
    if os.path.isdir(src):
        shutil.rmtree(src)
    count = 0
    for base, skip in ((os.path.join(root, 'src', 'main', 'java'), excluded),
                       (os.path.join(root, 'stubs', 'sdk'), set()),
                       (os.path.join(root, 'stubs', 'backend'), set())):
        for d, _, files in os.walk(base):
            for name in files:
                if not name.endswith(('.java', '.kt')):
                    continue
                path = os.path.join(d, name)
                rel = os.path.relpath(path, base)
                if rel in skip or any(rel.startswith(e.rstrip('/') + '/') for e in skip if e.endswith('/')):
                    continue
                target = os.path.join(src, rel)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(path, target)
                count += 1
    print(f'prepare: {count} sources staged, {len(excluded)} entries excluded')


def unpack_libraries():
    files = os.path.join(build, 'aar-files')
    for name in sorted(os.listdir(files)):
        d = os.path.join(aars, name[:-len('.aar')])
        # The folder carries the size of the AAR it came from, so another version is unpacked anew.
        size, mark = str(os.path.getsize(os.path.join(files, name))), os.path.join(d, '.aar-size')
        if os.path.isdir(d) and not (os.path.isfile(mark) and open(mark).read() == size):
            shutil.rmtree(d)
        if not os.path.isdir(d):
            with zipfile.ZipFile(os.path.join(files, name)) as z:
                z.extractall(d)
            open(mark, 'w').write(size)


def library_classes():
    """Empties the class folders first, so that no class of a source now kept out stays on the class path."""
    for d in (classes, os.path.join(build, 'kotlin-classes')):
        if os.path.isdir(d):
            shutil.rmtree(d)
    os.makedirs(classes)
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        d = os.path.join(aars, name)
        jars = [os.path.join(d, 'classes.jar')] if os.path.isfile(os.path.join(d, 'classes.jar')) else []
        libs = os.path.join(d, 'libs')
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')] if os.path.isdir(libs) else []
        for jar in jars:
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('.class'):
                        out = os.path.join(classes, entry)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        open(out, 'wb').write(jetify(z.read(entry)))
                    elif entry.endswith('.kotlin_module') or (not entry.endswith('/') and not entry.startswith('META-INF/')):
                        z.extract(entry, classes)


# Old support-library names that a library still uses, and their AndroidX names (what Jetifier does in a Gradle build).
SUPPORT_NAMES = {b'android/support/v4/view/ViewPager': b'androidx/viewpager/widget/ViewPager',
                 b'android/support/v4/view/PagerAdapter': b'androidx/viewpager/widget/PagerAdapter'}


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool to their AndroidX names."""
    if b'android/support/' not in data:
        return data
    count, i = int.from_bytes(data[8:10], 'big'), 10
    out, n = [data[:10]], 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT_NAMES.items():
                text = text.replace(old, new)
            out.append(bytes([1]) + len(text).to_bytes(2, 'big') + text)
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i + size])
            i += size
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


def pinned_ids(res_dirs):
    """Writes <build>/res-gen: every id that a layout creates or that app/databinding/ViewIds.java and
    app/resources/ViewIds.java name, and public.xml that gives each id the value those files fix.
    (aapt can pin only ids: it wants attr as its first type, while the other *Ids files put it fourth.)"""
    ids, pins = set(), {}
    for res in res_dirs:
        for folder in os.listdir(res):
            for f in os.listdir(os.path.join(res, folder)):
                if f.endswith('.xml'):
                    text = open(os.path.join(res, folder, f), encoding='utf-8', errors='replace').read()
                    ids.update(re.findall(r'"@\+id/([\w.]+)"', text))
    java = os.path.join(root, 'src', 'main', 'java', 'app')
    for path in (os.path.join(java, 'databinding', 'ViewIds.java'), os.path.join(java, 'resources', 'ViewIds.java')):
        for name, value in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d{9,})\s*;', open(path).read()):
            pins[name] = int(value, 0)
    values = os.path.join(build, 'res-gen', 'values')
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(f'    <item type="id" name="{name}" />\n' for name in sorted(ids | set(pins)))
        f.write('</resources>\n')
    with open(os.path.join(values, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(f'    <public type="id" name="{name}" id="0x{value:08x}" />\n'
                     for name, value in sorted(pins.items(), key=lambda p: p[1]))
        f.write('</resources>\n')
    return os.path.join(build, 'res-gen')


def resources():
    res_dirs = [os.path.join(root, 'src', 'main', 'res')]
    extra = []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        d = os.path.join(aars, name)
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if os.path.isfile(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest).read())
            if m and m.group(1) != package:
                extra.append(m.group(1))
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            res_dirs.append(os.path.join(d, 'res'))
    res_dirs.append(pinned_ids(res_dirs))
    apk = os.path.join(build, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(root, 'src', 'main', 'AndroidManifest.xml'),
           '-I', framework, '-J', src, '-F', apk,
           '--extra-packages', ':'.join(sorted(set(extra)))]
    assets = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)
    with open(os.path.join(src, 'com', 'tid', 'enjoy', 'BuildConfig.java'), 'w') as f:
        f.write('package com.tid.enjoy;\n\npublic final class BuildConfig {\n'
                '  public static final boolean DEBUG = true;\n'
                '  public static final String APPLICATION_ID = "com.tid.enjoy";\n'
                '  public static final String BUILD_TYPE = "debug";\n'
                '  public static final int VERSION_CODE = 831;\n'
                '  public static final String VERSION_NAME = "8.3.1";\n}\n')
    tools = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={root}/src/main/AndroidManifest.xml\n'
                f'android_resource_apk={apk}\n'
                f'android_merged_assets={assets}\n'
                f'android_custom_package={package}\n')


stage()
unpack_libraries()
library_classes()
resources()
