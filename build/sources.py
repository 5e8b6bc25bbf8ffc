#!/usr/bin/env python3
"""Copies the first commit's sources that the build compiles into target/src.

build/left-out.txt names, one a line, each source file under src/main/java that is still left out
of the build, with the reason after ' | '. Every other file under src/main/java is compiled.
Prints how many are compiled and how many are left out. Tests under src/test/java go to
target/test-src the same way: a test named in the list waits for main classes that are left out.
"""
import os, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT = os.path.join(ROOT, 'target', 'src')
FIRST_COMMIT = '5657f4e8eb55f529133c1c7de04f878af6b68cbc'
TEST_SRC = os.path.join(ROOT, 'src', 'test', 'java')
TEST_OUT = os.path.join(ROOT, 'target', 'test-src')


def left_out():
    names = set()
    with open(os.path.join(ROOT, 'build', 'left-out.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.split(' | ')[0].strip()
            if line and not line.startswith('#'):
                names.add(line)
    return names


def copy(src, out, skip):
    count = 0
    for folder, _, files in os.walk(src):
        for name in files:
            if not name.endswith(('.kt', '.java')):
                continue
            path = os.path.join(folder, name)
            if os.path.relpath(path, ROOT) in skip:
                continue
            dest = os.path.join(out, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            try:
                os.link(path, dest)
            except OSError:
                shutil.copy(path, dest)
            count += 1
    return count


def main():
    skip = left_out()
    # Classes of an earlier build would stand in for files that are left out now: start clean
    # (build/aapt.sh puts the AARs' classes back).
    for folder in (OUT, TEST_OUT, os.path.join(ROOT, 'target', 'classes'), os.path.join(ROOT, 'target', 'kotlin-classes'),
                   os.path.join(ROOT, 'target', 'test-classes')):
        shutil.rmtree(folder, ignore_errors=True)
    compiled = copy(SRC, OUT, skip)
    tests = copy(TEST_SRC, TEST_OUT, skip)
    main_skipped = sum(1 for p in skip if p.startswith('src/main/java/'))
    first = subprocess.run(['git', 'ls-tree', '-r', '--name-only', FIRST_COMMIT, 'src/main/java'], cwd=ROOT,
                           capture_output=True, text=True).stdout.split()
    # A file renamed since the first commit counts under its new path.
    renames = subprocess.run(['git', 'diff', '-M30%', '--name-status', '--diff-filter=R', FIRST_COMMIT, 'HEAD', '--',
                              'src/main/java'], cwd=ROOT, capture_output=True, text=True).stdout.splitlines()
    renamed = dict(line.split('\t')[1:3] for line in renames)
    first = {renamed.get(p, p) for p in first if p.endswith(('.kt', '.java'))}
    first = [p for p in first if os.path.exists(os.path.join(ROOT, p))]
    first_out = sum(1 for p in first if p in skip)
    print(f'first-commit sources: {len(first) - first_out} compiled, {first_out} left out (build/left-out.txt); '
          f'all sources: {compiled} compiled, {main_skipped} left out; tests: {tests} compiled, '
          f'{len(skip) - main_skipped} waiting for left-out classes')


if __name__ == '__main__':
    sys.exit(main())
