-- Tables and columns that DatabaseHelper and the managers query.
CREATE TABLE champion (id TEXT, key TEXT, name TEXT, title TEXT, at TEXT, et TEXT, lore TEXT,
  hp TEXT, hpperlevel TEXT, attackdamage TEXT, attackdamageperlevel TEXT, spellblock TEXT, spellblockperlevel TEXT,
  hpregen TEXT, hpregenperlevel TEXT, mpregen TEXT, mpregenperlevel TEXT, mp TEXT, mpperlevel TEXT,
  armor TEXT, armorperlevel TEXT, attackrange TEXT, movespeed TEXT, attackspeedoffset TEXT, attackspeedperlevel TEXT,
  attack TEXT, defense TEXT, magic TEXT, difficulty TEXT, rp TEXT, ip TEXT, spotlight_en TEXT, spotlight_zh TEXT, date TEXT);
CREATE TABLE tags (key TEXT, tag TEXT);
CREATE TABLE skills (key TEXT, id TEXT, name TEXT, effect TEXT, cooldown TEXT, cost TEXT, range TEXT, hotkey TEXT, videopath TEXT, iconpath TEXT);
CREATE TABLE skins (key TEXT, id INTEGER, name TEXT, spotlight TEXT, rp TEXT, ip TEXT);
CREATE TABLE counter (id TEXT, hard1 TEXT, hard2 TEXT, hard3 TEXT, hard4 TEXT, hard5 TEXT, easy1 TEXT, easy2 TEXT, easy3 TEXT, easy4 TEXT, easy5 TEXT);
CREATE TABLE champd (name TEXT);
CREATE TABLE items (id TEXT, name TEXT, "desc" TEXT, total_gold TEXT, sell_gold TEXT);
CREATE TABLE itemtag (id TEXT, tag TEXT);
CREATE TABLE itemreceipt (itemfrom TEXT, iteminto TEXT);
CREATE TABLE runes (id TEXT);
CREATE TABLE mastery (id TEXT, rank TEXT);
CREATE TABLE summoner (_id TEXT, id TEXT, name TEXT, "desc" TEXT, cd TEXT, level TEXT, range TEXT);
CREATE TABLE summonermode (id TEXT, mode TEXT);
CREATE TABLE runes8 (id TEXT, type TEXT, tier TEXT, number TEXT, name TEXT, description TEXT);
