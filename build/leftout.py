#!/usr/bin/env python3
"""Recomputes build/left-out.txt: the first commit's sources that don't compile yet.

Usage: python3 build/leftout.py [PATH_PREFIX ...]
Takes the named files (all left-out files when none is given) off the list, then compiles
(mvn -o test-compile) and puts back every file the compilers report an error in, with its first error as
the reason, until the build passes. The list only shrinks: a file not tried stays as it was.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build', 'left-out.txt')
ERR = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java))(?::| ?\(|:\[)\s*\(?(\d+)[,:]\s*(\d+)\)?\]?\s*(.*)$')


def read():
    entries = {}
    for line in open(LIST, encoding='utf-8'):
        if line.strip() and not line.startswith('#'):
            path, _, reason = line.rstrip('\n').partition(' | ')
            entries[path.strip()] = reason.strip()
    return entries


def write(entries):
    with open(LIST, 'w', encoding='utf-8') as f:
        f.write('# path | reason: the first commit\'s sources that the build leaves out (build/sources.py)\n')
        for path in sorted(entries):
            f.write(f'{path} | {entries[path]}\n')


def rel(path):
    for prefix, to in ((os.path.join(ROOT, 'target', 'src') + '/', 'src/main/java/'),
                       (os.path.join(ROOT, 'target', 'test-src') + '/', 'src/test/java/')):
        if path.startswith(prefix):
            return to + path[len(prefix):]
    return None


def main():
    entries = read()
    prefixes = sys.argv[1:]
    for path in list(entries):
        if not prefixes or any(path.startswith(p) for p in prefixes):
            del entries[path]
    for round_no in range(1, 40):
        write(entries)
        run = subprocess.run(['mvn', '-o', '-B', 'test-compile'], cwd=ROOT, capture_output=True, text=True)
        out = run.stdout + run.stderr
        if run.returncode == 0:
            print(f'round {round_no}: build passes, {len(entries)} left out')
            return 0
        bad = {}
        for line in out.splitlines():
            m = ERR.match(line)
            if m:
                r = rel(m.group(1))
                if r and r not in bad:
                    bad[r] = m.group(4)[:200]
                elif not r:
                    print('error outside the first commit:', line)
        for cls in re.findall(r'^\s+class (\S+), unresolved supertypes', out, re.M):
            parts = cls.split('.')
            for end in range(len(parts), 0, -1):
                base = os.path.join('src', 'main', 'java', *parts[:end])
                found = [base + ext for ext in ('.java', '.kt') if os.path.exists(os.path.join(ROOT, base + ext))]
                if found:
                    bad.setdefault(found[0], 'unresolved supertypes of ' + cls)
                    break
        if not bad:
            sys.stdout.write(out[-4000:])
            print(f'round {round_no}: build fails with no file to leave out')
            return 1
        entries.update(bad)
        print(f'round {round_no}: {len(bad)} more left out, {len(entries)} in all', flush=True)
    return 1


if __name__ == '__main__':
    sys.exit(main())
