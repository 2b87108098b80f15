// Build step run by gmavenplus in generate-sources:
// 1. unpacks every resolved AAR under target/aars and puts its classes.jar on the class paths;
// 2. rewrites the few aapt2-only forms in AAR resources that Debian's aapt (v1) rejects;
// 3. runs aapt once over the app's and the AARs' resources: R for com.hx.castsink (and
//    com.android.cast), target/resources.apk for Robolectric, and an R for each AAR package holding
//    only that AAR's own symbols with the app's final ids.
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aars = new File(target, 'aars')
def gen = new File(project.properties['gen.dir'])
def symbols = new File(target, 'aapt-symbols')
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

def resDirs = []
def libraries = []   // [package, R.txt]
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aars, "${a.groupId}_${a.artifactId}_${a.version}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        ant.unzip(src: a.file, dest: dir)
        dir.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml') || !f.path.contains("${File.separator}res${File.separator}")) return
            def text = f.getText('UTF-8')
            def fixed = text
                .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
                .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            if (f.parentFile.name.startsWith('layout')) fixed = fixed.replace('"@id/', '"@+id/')
            if (fixed != text) f.setText(fixed, 'UTF-8')
        }
        done.text = 'ok'
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) ant.jar(destfile: classes, whenmanifestonly: 'create')
    a.file = classes
    def handler = new DefaultArtifactHandler('aar')
    handler.extension = 'aar'
    handler.language = 'java'
    handler.addedToClasspath = true
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.isDirectory() && a.scope != 'test') resDirs << res
    def rtxt = new File(dir, 'R.txt')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && manifest.exists() && a.scope != 'test') {
        libraries << [new XmlSlurper().parse(manifest).@package.text(), rtxt]
    }
}

gen.mkdirs()
symbols.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes, '-J', gen.path, '-F', new File(target, 'resources.apk').path,
           '--output-text-symbols', symbols.path, '--extra-packages', 'com.android.cast']
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def out = new StringBuilder(), err = new StringBuilder()
proc.consumeProcessOutput(out, err)
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n" + err + out)
}

// The app's final ids: "int id foo 0x7f09..." and "int[] styleable Foo { ... }".
def finalIds = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) finalIds["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
def byPackage = [:].withDefault { [:].withDefault { new TreeMap() } }
libraries.each { pkg, rtxt ->
    if (pkg == 'com.hx.castsink' || pkg == 'com.android.cast') return
    rtxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m) return
        def id = finalIds["${m[0][2]} ${m[0][3]}"]
        if (id) byPackage[pkg][m[0][2]][m[0][3]] = id
    }
}
byPackage.each { pkg, types ->
    def dir = new File(gen, pkg.replace('.', '/'))
    dir.mkdirs()
    def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    types.each { type, entries ->
        src << "    public static final class ${type} {\n"
        entries.each { name, id ->
            def value = id[0] == 'int[]' ? "new int[] ${id[1]}" : id[1]
            src << "        public static final ${id[0]} ${name} = ${value};\n"
        }
        src << "    }\n"
    }
    src << "}\n"
    new File(dir, 'R.java').setText(src.toString(), 'UTF-8')
}
log.info("aapt: ${resDirs.size()} AAR resource folders, R for ${byPackage.size()} AAR packages")
