#!/usr/bin/env python3
"""Writes a plain placeholder PNG for every mipmap or drawable that the code or the resources name
and no file provides: one solid shape each (a circle; a full rectangle for backgrounds), its colour
taken from the name so that different images look different."""
import hashlib, os, re, struct, sys, zlib

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(base, 'src', 'main', 'res')
NAME = re.compile(r'(?:@|(?<!android\.)R\.)(mipmap|drawable)[/.]([A-Za-z0-9_]+)')


def png(width, height, rows):
    raw = b''.join(b'\0' + bytes(r) for r in rows)
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def shape(name):
    h = hashlib.md5(name.encode()).digest()
    colour = [64 + h[0] % 160, 64 + h[1] % 160, 64 + h[2] % 160, 255]
    size = 48
    full = 'bg' in name or 'background' in name
    rows = []
    for y in range(size):
        row = []
        for x in range(size):
            inside = full or (x - 23.5) ** 2 + (y - 23.5) ** 2 <= 23 ** 2
            row += colour if inside else [0, 0, 0, 0]
        rows.append(row)
    return png(size, size, rows)


def main():
    wanted = set()
    for top in (os.path.join(base, 'src', 'main'), os.path.join(base, 'stubs')):
        for folder, _, files in os.walk(top):
            for f in files:
                if f.endswith(('.java', '.xml')):
                    with open(os.path.join(folder, f), encoding='utf-8', errors='replace') as fh:
                        wanted.update(NAME.findall(fh.read()))
    have = set()
    for folder in os.listdir(res) if os.path.isdir(res) else []:
        kind = folder.split('-')[0]
        if kind in ('mipmap', 'drawable'):
            files = os.listdir(os.path.join(res, folder))
            for f in files:
                stem = f.split('.')[0]
                if f.endswith('.png') and stem + '.xml' in files:  # an XML drawable replaced it
                    os.remove(os.path.join(res, folder, f))
                have.add((kind, stem))
    made = 0
    for kind, name in sorted(wanted - have):
        folder = os.path.join(res, kind + '-xxhdpi' if kind == 'mipmap' else kind)
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, name + '.png'), 'wb') as fh:
            fh.write(shape(name))
        made += 1
    if made:
        print('placeholders: %d written' % made, file=sys.stderr)


if __name__ == '__main__':
    main()
