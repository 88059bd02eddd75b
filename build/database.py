"""Builds the database assets: data_en.sqlite from schema.sql and data_en.sql, data_zh.sqlite with
data_zh.sql applied on top. Usage: database.py <data folder> <output folder>"""
import os, sqlite3, sys

src, out = sys.argv[1], sys.argv[2]
os.makedirs(out, exist_ok=True)
for lang, scripts in (("en", ["schema.sql", "data_en.sql"]), ("zh", ["schema.sql", "data_en.sql", "data_zh.sql"])):
    path = os.path.join(out, "data_%s.sqlite" % lang)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for name in scripts:
        with open(os.path.join(src, name), encoding="utf-8") as f:
            db.executescript(f.read())
    db.commit()
    db.close()
