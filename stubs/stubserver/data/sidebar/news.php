{"news": [
 {"title": "Rain ends the long drought", "description": "The first rain in months fell over the south.",
  "url": "https://news.example/rain", "publish_time": "2026-12-18 08:30:00", "country": "us"},
 {"title": "City opens a new library", "description": "Ten thousand books on the first day.",
  "url": "https://news.example/library", "publish_time": "2026-12-17 19:05:00"},
 {"title": "Local team wins the cup", "description": "Only for readers in Germany.",
  "url": "https://news.example/cup", "publish_time": "2026-12-18 07:00:00", "country": "de"}
]}
