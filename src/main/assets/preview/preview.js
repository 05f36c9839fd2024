// The functions that the catalog's card preview (PreviewWebView) calls by name, and the audio
// button of a vocabulary card's preview page.

var textScale = 100;

// the text-size entry of the preview's menu: shows or hides a bar that makes the text smaller or larger
function openTextScale() {
    var bar = document.getElementById('textScaleBar');
    if (bar) {
        bar.parentNode.removeChild(bar);
        return;
    }
    bar = document.createElement('div');
    bar.id = 'textScaleBar';
    bar.style.cssText = 'position:fixed;top:0;right:0;padding:4px;background:#E0E0E0;z-index:10';
    bar.appendChild(textScaleButton('A-', -10));
    bar.appendChild(textScaleButton('A+', 10));
    document.body.appendChild(bar);
}

function textScaleButton(label, step) {
    var button = document.createElement('button');
    button.textContent = label;
    button.style.cssText = 'margin:2px;min-width:40px;min-height:40px';
    button.onclick = function () {
        textScale = Math.min(200, Math.max(50, textScale + step));
        document.body.style.fontSize = textScale + '%';
    };
    return button;
}

// after each page load: a tap on a picture shows it at full width or back at its own size, a tap
// on a sound plays or pauses it
function setOnClickMethodsForImgAndAudioTags() {
    var images = document.getElementsByTagName('img');
    for (var i = 0; i < images.length; i++) {
        images[i].onclick = function () {
            this.style.width = this.style.width === '100%' ? '' : '100%';
            this.style.height = this.style.width === '100%' ? 'auto' : '';
        };
    }
    var sounds = document.getElementsByTagName('audio');
    for (var j = 0; j < sounds.length; j++) {
        if (!sounds[j].closest('.audio-button')) {
            sounds[j].onclick = function () {
                toggle(this);
            };
        }
    }
}

// loads the pictures and sounds again from the cache folder, where the app decrypts them
function reloadMedias() {
    var medias = document.querySelectorAll('img[src], audio[src]');
    for (var i = 0; i < medias.length; i++) {
        medias[i].src = medias[i].getAttribute('src');
    }
}

// the web view stops the sounds when it leaves the screen
function pauseAudio() {
    var sounds = document.getElementsByTagName('audio');
    for (var i = 0; i < sounds.length; i++) {
        sounds[i].pause();
    }
}

// a vocabulary card's audio button plays or stops its sound
function playAudio(button) {
    var audio = button.querySelector('audio');
    if (audio) {
        toggle(audio);
    }
}

function toggle(audio) {
    if (audio.paused) {
        audio.play();
    } else {
        audio.pause();
    }
}
