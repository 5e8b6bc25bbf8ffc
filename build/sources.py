#!/usr/bin/env python3
"""Copies the first commit's sources that the build compiles into target/src.

build/left-out.txt names, one a line, each source file under src/main/java that is still left out
of the build, with the reason after ' | '. Every other file under src/main/java is compiled.
Prints how many are compiled and how many are left out.
"""
import os, shutil, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT = os.path.join(ROOT, 'target', 'src')


def left_out():
    names = set()
    with open(os.path.join(ROOT, 'build', 'left-out.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.split(' | ')[0].strip()
            if line and not line.startswith('#'):
                names.add(line)
    return names


def main():
    skip = left_out()
    # Classes of an earlier build would stand in for files that are left out now: start clean
    # (build/aapt.sh puts the AARs' classes back).
    for folder in (OUT, os.path.join(ROOT, 'target', 'classes'), os.path.join(ROOT, 'target', 'kotlin-classes')):
        shutil.rmtree(folder, ignore_errors=True)
    compiled = 0
    for folder, _, files in os.walk(SRC):
        for name in files:
            if not name.endswith(('.kt', '.java')):
                continue
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, ROOT)
            if rel in skip:
                continue
            dest = os.path.join(OUT, os.path.relpath(path, SRC))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            try:
                os.link(path, dest)
            except OSError:
                shutil.copy(path, dest)
            compiled += 1
    print(f'first-commit sources: {compiled} compiled, {len(skip)} left out (build/left-out.txt)')


if __name__ == '__main__':
    sys.exit(main())
