# Makes the theme server's placeholder images in img/: one solid colour per kind of content, so
# launchers, lockers, keyboard themes, wallpapers, categories, avatars and emojis look apart, and
# one two-frame GIF for animated previews and GIF emojis. Run: python3 make_images.py
import struct, zlib, os

SIZE = 48
PNGS = {'launcher': (33, 99, 201), 'locker': (46, 139, 87), 'theme': (123, 63, 160),
        'wallpaper': (230, 126, 34), 'category': (0, 150, 136), 'avatar': (120, 120, 120),
        'emoji': (250, 200, 40)}


def png(rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + bytes(rgb) * SIZE for _ in range(SIZE))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', SIZE, SIZE, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def gif(colours):
    # Two-bit palette; LZW codes of 3 bits, with a clear code every two pixels so the width stays 3.
    palette = b''.join(bytes(c) for c in colours) + bytes(3 * (4 - len(colours)))
    out = b'GIF89a' + struct.pack('<HHBBB', SIZE, SIZE, 0xF1, 0, 0) + palette
    out += b'\x21\xFF\x0BNETSCAPE2.0\x03\x01\x00\x00\x00'
    for index in range(len(colours)):
        codes = []
        for i in range(SIZE * SIZE):
            if i % 2 == 0:
                codes.append(4)
            codes.append(index)
        codes.append(5)
        bits = 0; count = 0; data = bytearray()
        for code in codes:
            bits |= code << count; count += 3
            while count >= 8:
                data.append(bits & 0xFF); bits >>= 8; count -= 8
        if count:
            data.append(bits)
        blocks = b''.join(bytes([len(data[i:i + 255])]) + bytes(data[i:i + 255]) for i in range(0, len(data), 255))
        out += b'\x21\xF9\x04\x04\x32\x00\x00\x00' + b'\x2C' + struct.pack('<HHHHB', 0, 0, SIZE, SIZE, 0) + b'\x02' + blocks + b'\0'
    return out + b'\x3B'


os.makedirs('img', exist_ok=True)
for name, rgb in PNGS.items():
    open('img/%s.png' % name, 'wb').write(png(rgb))
open('img/anim.gif', 'wb').write(gif([(220, 40, 80), (255, 160, 190)]))
