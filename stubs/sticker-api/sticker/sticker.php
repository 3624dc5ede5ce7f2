{
 "display": "1",
 "show_header": true,
 "top_sticker_list": [
  {
   "title": "Cats",
   "package_name": "com.torlato.emoji.keyboard.sticker.cats",
   "icon_url": "http://sticker-api.example:7080/img/banner_cats.png",
   "flag": "",
   "downloads": "12000",
   "top_img_url": "http://sticker-api.example:7080/img/preview_top.png",
   "bottom_img_url": "http://sticker-api.example:7080/img/preview_bottom.png",
   "play_url": "market://details?id=com.torlato.emoji.keyboard.sticker.cats"
  },
  {
   "title": "Dogs",
   "package_name": "com.torlato.emoji.keyboard.sticker.dogs",
   "icon_url": "http://sticker-api.example:7080/img/banner_dogs.png",
   "flag": "",
   "downloads": "9000",
   "top_img_url": "http://sticker-api.example:7080/img/preview_top.png",
   "bottom_img_url": "http://sticker-api.example:7080/img/preview_bottom.png",
   "play_url": "market://details?id=com.torlato.emoji.keyboard.sticker.dogs"
  }
 ],
 "sticker_list": [
  {
   "title": "Cats",
   "package_name": "com.torlato.emoji.keyboard.sticker.cats",
   "icon_url": "http://sticker-api.example:7080/img/icon_cats.png",
   "flag": "",
   "downloads": "12000",
   "top_img_url": "http://sticker-api.example:7080/img/preview_top.png",
   "bottom_img_url": "http://sticker-api.example:7080/img/preview_bottom.png",
   "play_url": "market://details?id=com.torlato.emoji.keyboard.sticker.cats"
  },
  {
   "title": "Dogs",
   "package_name": "com.torlato.emoji.keyboard.sticker.dogs",
   "icon_url": "http://sticker-api.example:7080/img/icon_dogs.png",
   "flag": "",
   "downloads": "9000",
   "top_img_url": "http://sticker-api.example:7080/img/preview_top.png",
   "bottom_img_url": "http://sticker-api.example:7080/img/preview_bottom.png",
   "play_url": "market://details?id=com.torlato.emoji.keyboard.sticker.dogs"
  },
  {
   "title": "Sample",
   "package_name": "com.torlato.emoji.keyboard.sticker.sample",
   "icon_url": "http://sticker-api.example:7080/img/icon_sample.png",
   "flag": "",
   "downloads": "500",
   "top_img_url": "http://sticker-api.example:7080/img/preview_top.png",
   "bottom_img_url": "http://sticker-api.example:7080/img/preview_bottom.png",
   "play_url": "market://details?id=com.torlato.emoji.keyboard.sticker.sample"
  },
  {
   "title": "Hearts",
   "package_name": "com.torlato.emoji.keyboard.sticker.hearts",
   "icon_url": "http://sticker-api.example:7080/img/icon_hearts.png",
   "flag": "",
   "downloads": "3000",
   "top_img_url": "http://sticker-api.example:7080/img/preview_top.png",
   "bottom_img_url": "http://sticker-api.example:7080/img/preview_bottom.png",
   "play_url": "market://details?id=com.torlato.emoji.keyboard.sticker.hearts"
  }
 ]
}