/* Shared script of the filecard pages, inlined into each page by BYHTMLBuilderFilecard. */

/** Opens a slider that scales the page's text; CurrentActivity applies and stores the size. */
function openTextScale() {
  var existing = document.getElementById('textScale');
  if (existing) {
    existing.parentNode.removeChild(existing);
    return;
  }
  var box = document.createElement('div');
  box.id = 'textScale';
  box.style.cssText = 'position:fixed;left:0;right:0;bottom:0;padding:12px;background:#E0E0E0;';
  var slider = document.createElement('input');
  slider.type = 'range';
  slider.min = '50';
  slider.max = '200';
  slider.step = '10';
  slider.value = '100';
  slider.style.width = '100%';
  slider.oninput = function () { CurrentActivity.changeTextSize(parseInt(slider.value, 10)); };
  slider.onchange = function () { CurrentActivity.saveTextSize(parseInt(slider.value, 10)); };
  box.appendChild(slider);
  document.body.appendChild(box);
}
